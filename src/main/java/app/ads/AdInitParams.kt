package app.ads

/**
 * What AdProvider.initialize gets besides the context; nothing yet.
 */
class AdInitParams
