/*
 * Maps each known PriorityLevel to a small int code and back. The static block fills
 * valueByPriority first and then derives priorityByValue from it, so both tables hold the same
 * pairs. A lookup that misses logs through BillingLog and falls back to 0 in one direction or null
 * in the other.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import priority.PriorityLevel;

import app.util2.StreamWriter;

import logging.BillingLog;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    static {
        SparseArray sparseArray = new SparseArray();
        priorityByValue = sparseArray;
        HashMap map = new HashMap();
        valueByPriority = map;
        map.put(PriorityLevel.DEFAULT, 0);
        map.put(PriorityLevel.VERY_LOW, 1);
        map.put(PriorityLevel.HIGHEST, 2);
        // Builds the reverse table from the forward map. The codes 0, 1 and 2 are distinct, so no
        // SparseArray entry is overwritten.
        for (PriorityLevel key : (Set<PriorityLevel>) map.keySet()) {
            sparseArray.append(((Integer)valueByPriority.get(key)).intValue(), key);
        }
    }

    public static int priorityToValue(PriorityLevel priority) {
        Integer integer = (Integer)valueByPriority.get(priority);
        if (integer != null) {
            return integer;
        }
        BillingLog.log("PriorityMapping is missing known Priority value " + priority);
        // An unknown priority gets 0, which is the same code as DEFAULT.
        return 0;
    }

    public static PriorityLevel valueToPriority(int value) {
        PriorityLevel priority = (PriorityLevel)priorityByValue.get(value);
        if (priority == null) {
            BillingLog.log(StreamWriter.appendInt("Unknown Priority for value ", value));
            return null;
        }
        return priority;
    }

}
