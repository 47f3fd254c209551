/*
 * Forwards history searches to DatabaseImpl and hands the resulting list straight to the
 * HistoryView, on the calling thread.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.text.TextUtils;

import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.ui.activity.view.HistoryView;

import java.util.List;

public class HistoryPresenter {
    private HistoryView historyView;

    public HistoryPresenter(HistoryView view) {
        historyView = view;
    }

    public void queryByNameOrScore(String name, int score) {
        List<History> resultList = DatabaseImpl.getInstance().queryHistoryByNameOrType(name, score);
        historyView.queryByNameOrScoreResult(resultList);
    }

    /**
     * When both input and name are empty or null, only score is passed and queryAllHistory is
     * used. For example, input "" with name null returns all history for that score.
     */
    public void queryByNameOrScore(String input, String name, int score) {
        List<History> result;
        if (TextUtils.isEmpty(input) && TextUtils.isEmpty(name)) {
            result = DatabaseImpl.getInstance().queryAllHistory(score);
        } else {
            result = DatabaseImpl.getInstance().queryHistoryByNameOrType(input, name, score);
        }
        historyView.queryByNameOrScoreResult(result);
    }
}
