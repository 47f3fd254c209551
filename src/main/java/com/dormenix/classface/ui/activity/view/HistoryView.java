/*
 * Callbacks that deliver history records, either all of them or those matched by a name or score
 * search.
 */
package com.dormenix.classface.ui.activity.view;

import com.dormenix.classface.dao.History;

import java.util.List;

public interface HistoryView {
    void queryAllHistoryResult(List<History> allHistoryResult);

    void queryByNameOrScoreResult(List<History> nameOrScoreResult);
}
