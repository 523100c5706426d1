/*
 * Combines a single Long reading with ordering between marks.
 */
package app.timing

interface TimeMark : TimeReading, Comparable<TimeMark>
