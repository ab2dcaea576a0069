/*
 * Arranges showplaces into lines grouped by rating 1 to 4 for a short summary. Greedy mode starts
 * with one line per rating and then peels single items off the first multi-item line until there
 * are MAX_LINES lines or every line is single. Non-greedy mode expands a rating group into single
 * lines only when the whole group fits in the remaining room, and otherwise keeps the group as one
 * line. init clears the table, so it can be called again with new data.
 */
package com.zalralix.belglobus.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BriefPlaceDescription {

    public static final int MAX_LINES = 8;

    private List<Line> table = new ArrayList<>();
    private Map<Integer, List<Showplace>> groupedByRating = new HashMap<>();
    private boolean greedy;
    
    public BriefPlaceDescription(final boolean greedy) {
        this.greedy = greedy;
    }

    public BriefPlaceDescription(final List<Showplace> showplaces, final boolean greedy) {
        this(greedy);
        init(showplaces);
    }
    
    public void init(final List<Showplace> showplaces) {
        this.table.clear();
        groupByRating(showplaces);

        if (greedy) {

            // One line per non-empty rating group,
            // then split groups into single lines until there are 8 lines
            for (int i = 1; i <= 4; i++) {
                List<Showplace> ratingList = groupedByRating.get(i);
                if (ratingList != null && ratingList.size() > 0) {
                    table.add(new Line(ratingList));
                }
            }

            // Example: groups of 3 and 10 start as sizes [3,10], then become [1,2,10], [1,1,1,10]
            // and on until seven singles and one line of 6 make 8 lines.
            while (table.size() < MAX_LINES) {
                int listIndex = findNonSingleList();
                if (listIndex == -1) { // all items are single
                    break;
                }
                Showplace showplace = table.get(listIndex).get(0);
                table.get(listIndex).remove(0);
                // The peeled item is inserted before what is left of its group, so lines stay in
                // rating order.
                table.add(listIndex, new Line(showplace));
            }

        } else {

            for (int i = 1; i <= 4; i++) {
                List<Showplace> ratingList = groupedByRating.get(i);
                if (ratingList != null && ratingList.size() != 0) {
                    // Example: groups of 5, 2 and 3 give 5 singles, then 2 more, but only 1 slot
                    // remains, so the group of 3 becomes one line, 8 lines in all.
                    if (MAX_LINES - table.size() >= ratingList.size()) {
                        for (Showplace ratingListItem : ratingList) {
                            table.add(new Line(ratingListItem));
                        }
                    } else {
                        table.add(new Line(ratingList));
                    }
                }
            }
        }
    }

    private int findNonSingleList() {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i).size() > 1) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * The list must not be null; showplaces with an invalid rating are dropped, and the null check
     * also skips ratings outside 1 to 4.
     */
    private void groupByRating(final List<Showplace> showplaces) {
        groupedByRating.clear();
        for (int i = 1; i <= 4; i++) {
            groupedByRating.put(i, new ArrayList<>());
        }

        for (Showplace showplace : showplaces) {
            if (showplace.isRatingValid()) {
                List<Showplace> list = groupedByRating.get(showplace.getRating());
                if (list != null) {
                    list.add(showplace);
                }
            }
        }
    }

    public List<Line> getTable() {
        return table;
    }

    /**
     * Holds the showplaces of one rating; a single-item line stands for one place.
     */
    public static class Line extends ArrayList<Showplace> {
        public Line(final Collection<? extends Showplace> c) {
            super(c);
        }

        public Line(final Showplace showplace) {
            super(Collections.singleton(showplace));
        }

        public boolean isSingleItem() {
            return size() == 1;
        }

        public Showplace first() {
            return get(0);
        }
    }
}
