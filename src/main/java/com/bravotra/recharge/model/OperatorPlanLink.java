package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Links one operator to its circles, taken from one cursor row and resolved through the given maps.
 */
public final class OperatorPlanLink implements Serializable {
    private static final long serialVersionUID = 1L;
    private SavedCount operator;
    private List<SavedLabel> circles = new ArrayList<SavedLabel>();

    public OperatorPlanLink(Cursor cursor, Map<String, SavedCount> operatorMap, Map<String, SavedLabel> circleMap) {
        try {
            // Column 1 holds the operator key. A key absent from operatorMap leaves operator null.
            operator = operatorMap.get(cursor.getString(1));
            String circlesString = cursor.getString(2);
            if (circlesString != null) {
                String separator = "#";
                // "#" has no special meaning in a regex. Trailing empty ids are dropped by split,
                // so "a#b#" gives ["a", "b"].
                String[] circleIds = circlesString.split(separator);
                for (int i = 0; i < circleIds.length; i++) {
                    // Unknown circle ids add null entries, so positions stay aligned with the stored
                    // string.
                    circles.add(circleMap.get(circleIds[i]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOperator(SavedCount operator) {
        this.operator = operator;
    }

    private void setCircles(List<SavedLabel> circles) {
        this.circles = circles;
    }

    public SavedCount getOperator() {
        return operator;
    }

    public List<SavedLabel> getCircles() {
        return circles;
    }
}
