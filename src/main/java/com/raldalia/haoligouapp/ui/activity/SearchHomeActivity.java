/*
 * Takes a keyword typed in or picked from the history list, stores it in the local search history
 * and hands it to the goods list. The history is read from the recent-db database, newest first;
 * search keeps one row per keyword and closes this screen, and the clear action, after a
 * confirmation, empties both the table and the shown list.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.adapter.BaseAdapterHelper;
import com.raldalia.haoligouapp.adapter.QuickAdapter;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.dao.SearchHistoryDao;
import com.raldalia.haoligouapp.javabean.SearchHistory;
import com.raldalia.haoligouapp.utils.DbUtils;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UIUtils;

import java.util.Date;

/**
 * 搜索：关键字和搜索历史，搜索结果在商品列表中显示
 */
public class SearchHomeActivity extends BaseActivity {

    private EditText et_search;
    private QuickAdapter<SearchHistory> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_home);
        et_search = (EditText) findViewById(R.id.et_search);
        ListView lv_history = (ListView) findViewById(R.id.lv_history);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The search button and the keyboard's search action both send the trimmed text to search.
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(et_search.getText().toString().trim());
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showSingleWordDialog(SearchHomeActivity.this, "确定要清空搜索历史吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows are deleted in the database and the adapter is cleared, so the
                        // shown list matches without a new query.
                        DbUtils.getWritableSession(SearchHomeActivity.this, "recent-db").getSearchHistoryDao().deleteAll();
                        adapter.clear();
                    }
                });
            }
        });
        adapter = new QuickAdapter<SearchHistory>(this, R.layout.item_search_history) {
            @Override
            protected void convert(BaseAdapterHelper helper, SearchHistory item) {
                helper.setText(R.id.tv_keyword, item.getKeyword());
            }
        };
        lv_history.setAdapter(adapter);
        // A history entry searches its keyword again and so moves to the top.
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(adapter.getItem(position).getKeyword());
            }
        });
        // Loaded once on creation, newest first by the stored date; the list never needs
        // refreshing on this screen, since a search closes it.
        SearchHistoryDao dao = DbUtils.getReadableSession(this, "recent-db").getSearchHistoryDao();
        adapter.replaceAll(dao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Date).list());
    }

    /**
     * Keeps one history row per keyword, then opens the goods list for it the way the web links
     * do (id -1 = search by keyword). This screen closes, as the goods list does when it opens
     * this one.
     */
    private void search(String keyword) {
        // Whitespace-only input, trimmed to empty by the callers, is refused with a prompt and
        // nothing is stored.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
            return;
        }
        SearchHistoryDao dao = DbUtils.getWritableSession(this, "recent-db").getSearchHistoryDao();
        // Every earlier row with the same keyword is deleted before the new one is inserted with
        // the current time, so a repeated keyword keeps one row and rises to the top.
        dao.deleteInTx(dao.queryBuilder().where(SearchHistoryDao.Properties.Keyword.eq(keyword)).list());
        dao.insert(new SearchHistory(null, keyword, new Date()));
        UIHelper.showGoodsHomeActivity(this, keyword, -1);
        finish();
    }
}
