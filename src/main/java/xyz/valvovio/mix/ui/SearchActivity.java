/*
 * Runs a room search screen: the keyboard's search action and the toolbar button both call
 * search(), which hands a trimmed, non-empty keyword to the presenter from createPresenter.
 * Results come back through onSearch, the SearchView callback, which replaces the adapter's list
 * so the two-column grid shows them. initView must run in onCreate before anything else, because
 * search() and onSearch read the field and adapter it stores.
 */
package xyz.valvovio.mix.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.mvp.base.BaseActivity;
import xyz.valvovio.mix.mvp.module.search.SearchPresenter;
import xyz.valvovio.mix.mvp.module.search.SearchView;
import xyz.valvovio.mix.ui.adapter.RoomListAdapter;
import xyz.valvovio.mix.ui.decoration.GridSpacingItemDecoration;

/**
 * Room search: a keyword field in the toolbar, results in a two-column grid.
 */
public class SearchActivity extends BaseActivity<SearchPresenter> implements SearchView {

    private EditText editText;
    private RecyclerView recyclerView;
    private RoomListAdapter roomListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        Toolbar mToolBar = findViewById(R.id.toolbar_search);
        setSupportActionBar(mToolBar);
        // The up arrow enabled here is handled in onSupportNavigateUp below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The search field takes the place of the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        editText = findViewById(R.id.edittext_search);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        Button buttonSearch = findViewById(R.id.button_search);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // One adapter lives for the whole activity; each result list is pushed into it by
        // onSearch.
        roomListAdapter = new RoomListAdapter(this);
        recyclerView = findViewById(R.id.recyclerview_search);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(roomListAdapter);
        // The 2 must match the layout manager's span count. With spacing 5, no edge and no header,
        // column 0 gets left 0 and right 5 - 5/2 = 3, and column 1 gets left 5/2 = 2 and right 0,
        // so the gap between them is 5; rows after the first get top 5.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 5, false, false));
    }

    /**
     * An empty (or blank) field sends nothing.
     */
    private void search() {
        // The keyword is sent trimmed, so leading and trailing spaces never reach the presenter.
        String keyword = editText.getText().toString().trim();
        if (keyword.length() > 0) {
            getPresenter().search(keyword);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled as a back press.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public void onSearch(List<RoomModel> roomModelList) {
        // Each new result list replaces the grid's content rather than being appended to it.
        roomListAdapter.updateRoomList(roomModelList);
    }
}
