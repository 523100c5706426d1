/*
 * Groups fill areas by their color number and tracks how far each number has been colored. parse
 * reads a JSON map from number keys to a color, area keys and label points. It resolves each area
 * key through the given areas, sets that area's center and radius, and skips numbers left with no
 * areas. Each item moves areas from its uncolored list to its colored list and keeps its
 * NumberProgress count in step. The sorted list holds the same items, reordered by progress on
 * demand, and drives the iteration, the next-number search and the overall percentage.
 */
package com.mitadex.book.filler;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.coloring.core.model.FillArea;
import app.coloring.core.model.NumberProgress;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class NumberConfig extends HashMap<Integer, NumberConfig.NumberConfigItem> {
    public static final String TAG = "NumberConfig";
    /**
     * Holds values in the order put adds them, until getAllProgress or getNext(null) sorts it in
     * place by progress.
     */
    public ArrayList<NumberConfigItem> sorted = new ArrayList<>();

    @Nullable
    @Override
    public NumberConfigItem put(Integer key, NumberConfigItem value) {
        String message = "put: " + key;
        sorted.add(value);
        return super.put(key, value);
    }

    /**
     * An empty map counts as all finished.
     */
    public boolean isAllFinished() {
        for (Integer number : this.keySet()) {
            NumberConfigItem configItem = this.get(number);
            if (!configItem.isFinished()) return false;
        }
        return true;
    }

    /**
     * Returns a new list, but its elements are the live FillArea objects, in the current order of
     * sorted.
     */
    public ArrayList<FillArea> getUnCored() {
        ArrayList<FillArea> unCored = new ArrayList<>();
        for (NumberConfigItem configItem : sorted) {
            unCored.addAll(configItem.getUnColored());
        }
        return unCored;
    }

    public ArrayList<NumberProgress> getAllProgress() {
        ArrayList<NumberProgress> all = new ArrayList<>();
        // Sorting in place also changes the order that getNext and getUnCored see later.
        Collections.sort(sorted);
        for (NumberConfigItem configItem : sorted) {
            all.add(configItem.getProgress());
        }
        return all;
    }

    /**
     * Scans forward from the item after now and then wraps to the start, so now itself is never
     * returned. Example: with sorted [A, B, C] and now B, it checks C and then A. With null,
     * indexOf gives -1, so the first loop covers the whole list. Returns null when nothing is
     * unfinished.
     */
    public NumberConfigItem getNext(@Nullable NumberConfigItem now) {
        if (null == now) {
            Collections.sort(sorted);
        }
        int i = sorted.indexOf(now);
        int len = sorted.size();
        for (int j = i + 1; j < len; j++) {
            NumberConfigItem temp = sorted.get(j);
            if (!temp.isFinished()) {
                return temp;
            }
        }
        for (int j = 0; j < i; j++) {
            NumberConfigItem temp = sorted.get(j);
            if (!temp.isFinished()) {
                return temp;
            }
        }
        return null;
    }

    // Overall percentage; reports at least 1 once anything has been colored.
    public int getProgress() {
        int ti = 0;
        int tj = 0;
        for (NumberConfigItem item : sorted) {
            tj += item.getProgress().getTotal();
            ti += item.getProgress().getColoredCount();
        }
        // Integer division floors, so 1 of 300 areas gives 0, which the next line raises to 1.
        // With no items, or totals of zero, tj is 0 and the division throws ArithmeticException.
        int progress = ti * 100 / tj;
        return progress == 0 && ti > 0 ? 1 : progress;
    }

    /**
     * Areas for one number; each area starts in unColored and moves once to colored.
     */
    public static class NumberConfigItem implements Comparable<NumberConfigItem> {
        public ArrayList<FillArea> unColored = new ArrayList<>();
        public ArrayList<FillArea> colored = new ArrayList<>();
        /**
         * Mirrors the areaIndex of every area still in unColored.
         */
        public HashSet<Integer> unColoredIndexes = new HashSet<>();
        public Integer color, number;
        public NumberProgress progress;

        public NumberConfigItem(Integer color, Integer number) {
            this.color = color;
            this.number = number;
            this.progress = new NumberProgress(number, color);
        }

        /**
         * Stamps this item's color and number onto the area, then sets the total to the uncolored
         * plus colored count.
         */
        public void addArea(FillArea fillArea) {
            fillArea.setColor(color.intValue());
            fillArea.setNumber(number);
            unColored.add(fillArea);
            unColoredIndexes.add(fillArea.areaIndex);
            progress.setTotal(size());
        }

        /**
         * Returns the head without removing it, or null when every area is colored.
         */
        public FillArea getNextUncolored() {
            if (unColored.size() == 0) {
                return null;
            }
            return unColored.get(0);
        }

        public Integer getColor() {
            return color;
        }

        public Integer getNumber() {
            return number;
        }

        public void setColored(FillArea fillArea) {
            // Locks on the uncolored list while moving an area; the other methods here take no
            // lock.
            synchronized (unColored) {
                // Areas not in unColored, already colored or from another item, are left
                // unchanged.
                if (unColored.contains(fillArea)) {
                    unColored.remove(fillArea);
                    colored.add(fillArea);
                    fillArea.setColored(true);
                    unColoredIndexes.remove(fillArea.areaIndex);
                    progress.setColoredCount(colored.size());
                } else {
                    String message = "setColored: " + fillArea.number + " not in uncolored";
                }
            }
        }

        public boolean isFinished() {
            return progress.isFinished();
        }

        /**
         * Returns the live list, not a copy.
         */
        public ArrayList<FillArea> getUnColored() {
            return unColored;
        }

        public int size() {
            return unColored.size() + colored.size();
        }

        public NumberProgress getProgress() {
            return progress;
        }

        @NonNull
        @Override
        public String toString() {
            return progress.toString();
        }

        @Override
        public int compareTo(NumberConfigItem numberConfigItem) {
            // Collections.sort uses this order, which is defined entirely by NumberProgress.
            return progress.compareTo(numberConfigItem.progress);
        }

        public HashSet<Integer> getUnColoredIndexes() {
            return unColoredIndexes;
        }
    }


    public static NumberConfig parse(File numberConfigFile, SparseArray<FillArea> areas) throws IOException, FillerException {
        // The reader is closed in the finally block even when Gson throws.
        BufferedReader reader = new BufferedReader(new FileReader(numberConfigFile));
        Type hashMapType = new TypeToken<HashMap<String, NumberItemJSON>>() {
        }.getType();
        HashMap<String, NumberItemJSON> map;
        try {
            map = new Gson().fromJson(reader, hashMapType);
        } finally {
            reader.close();
        }
        NumberConfig numberConfig = new NumberConfig();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Keys must be decimal integers, or parseInt throws NumberFormatException.
            Integer number = Integer.parseInt(key);
            // A FillerException from any one number ends the whole parse.
            NumberConfigItem numberConfigItem = map.get(key).getNumberConfigItem(number, areas);
            // Numbers whose area keys all failed to resolve are dropped, not stored.
            if (numberConfigItem.size() == 0) {
                String message = "parse: numberConfigItem.size()==0" + key;
                continue;
            }
            numberConfig.put(number, numberConfigItem);
        }
        return numberConfig;
    }

    public static class NumberItemJSON {
        public String color;
        public ArrayList<String> areaIndexs;
        public ArrayList<LabelPointJSON> labelPoints;

        /**
         * Checks that color is present, that labelPoints and areaIndexs are non-empty and that
         * they have equal length, because the two lists are paired by index.
         */
        public NumberConfigItem getNumberConfigItem(Integer number, SparseArray<FillArea> areas) throws FillerException {
            if (null == color) {
                throw new FillerException("color为空");
            } else if (null == labelPoints || labelPoints.size() == 0) {
                throw new FillerException("'" + color + "'的labelPoints为空");
            } else if (null == areaIndexs || areaIndexs.size() == 0) {
                throw new FillerException("'" + color + "'的areaIndexs为空");
            } else if (areaIndexs.size() != labelPoints.size()) {
                throw new FillerException("labelPoints与areaIndexs长度不一致" + labelPoints.size() + "," + areaIndexs.size());
            } else {
                // The color is stored without '#'; parseColor throws IllegalArgumentException
                // unless it has six or eight hex digits.
                Integer colorInt = Color.parseColor("#" + color);
                NumberConfigItem item = new NumberConfigItem(colorInt, number);
                int len = areaIndexs.size();
                for (int i = 0; i < len; i++) {
                    // Area keys are also hex colors, and the parsed int is the lookup key;
                    // "000001" becomes 0xFF000001, since six digits get full alpha.
                    Integer type = Color.parseColor("#" + areaIndexs.get(i));
                    FillArea fillArea = areas.get(type);
                    // An unknown key is skipped, and the label point at the same index is dropped
                    // with it.
                    if (null == fillArea) {
                        String message = "toNumberConfigItem: 找不到fillArea: areaIndex=" + type + "(" + areaIndexs.get(i) + ")";
                    } else {
                        LabelPointJSON labelPointJSON = labelPoints.get(i);
                        fillArea.setCenter(labelPointJSON.getCenter());
                        fillArea.setRadius(labelPointJSON.radius);
                        item.addArea(fillArea);
                    }
                }
                return item;
            }
        }
    }

    public static class LabelPointJSON {
        /**
         * Gson fills these from JSON fields with the same names.
         */
        public float x, y, radius;

        public PointF getCenter() {
            return new PointF(x, y);
        }
    }

    /**
     * Finds the item by the area's number; an area with no number, or a number not in the map, is
     * ignored.
     */
    public void setColored(FillArea fillArea) {
        Integer number = fillArea.number;
        if (null == number) {
            String message = "setColored: fillArea没有数字, areaIndex=" + fillArea.areaIndex;
            return;
        }
        NumberConfigItem item = this.get(number);
        if (null == item) {
            String message = "setColored: fillArea找不到NumberConfigItem, number=" + fillArea.number;
            return;
        }
        item.setColored(fillArea);
    }
}
