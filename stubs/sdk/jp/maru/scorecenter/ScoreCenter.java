/*
 * Stand-in for the score server, which can't be had here: it keeps the posted scores per board,
 * and show displays a board's scores, highest first, in a toast (its context is the
 * application's). Only the members that ScoreCenterManager calls.
 */
package jp.maru.scorecenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreCenter {
    private static final ScoreCenter instance = new ScoreCenter();
    private final Map<String, List<Long>> boards = new HashMap<String, List<Long>>();
    private Context context;
    private boolean logEnable;

    public static ScoreCenter getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void hello() {
        if (logEnable) Log.d("ScoreCenter", "hello");
    }

    public void postScore(String board, String score) {
        if (!boards.containsKey(board)) boards.put(board, new ArrayList<Long>());
        boards.get(board).add(Long.valueOf(score));
    }

    public void show(String board) {
        List<Long> scores = boards.containsKey(board) ? new ArrayList<Long>(boards.get(board)) : new ArrayList<Long>();
        Collections.sort(scores, Collections.reverseOrder());
        StringBuilder text = new StringBuilder(board);
        for (int i = 0; i < scores.size(); i++) text.append('\n').append(i + 1).append(". ").append(scores.get(i));
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
