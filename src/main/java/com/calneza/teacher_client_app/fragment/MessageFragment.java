/*
 * Shows a paged list of rows from the teacher message/getMessageList endpoint, requested with type
 * "1", with pull-to-refresh and load-more. The first page is requested only once the fragment both
 * has a view and is visible to the user. setUserVisibleHint and onViewCreated share
 * needsInitialLoad, isVisibleLoaded and cachedView, so whichever of the two runs last starts that
 * first load. onCreateView builds the list and connects refresh and load-more to loadPage, which
 * appends each successful page to messageRows and sends a broadcast that PersonCenterFragment's
 * receiver uses to hide its message red point. onDestroy puts the load flags back to their
 * starting values.
 */
package com.calneza.teacher_client_app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.adapter.SystemMessageAdapter;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.SystemMessageBean;
import com.calneza.teacher_client_app.utils.BroadcastHelper;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.GridDivider;
import com.calneza.teacher_client_app.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageFragment extends Fragment {
    private String argument1;
    private String argument2;

    private PullLoadMoreRecyclerView recyclerView;
    private SystemMessageAdapter adapter;
    /**
     * The fragment owns this list, not the view, so rows loaded earlier outlive a view recreation
     * and are handed to the new adapter in onCreateView. Refreshes and page 1 loads clear it;
     * every other page appends to it.
     */
    List<SystemMessageBean.DataBean.RowsBean> messageRows = new ArrayList<>();

    /**
     * Set once onVisibleChanged(true) has been reported, so onVisibleChanged(false) fires only for
     * a fragment that was reported visible first.
     */
    private boolean isVisibleLoaded;
    /**
     * Only reset() sets this; when it is true, onViewCreated passes cachedView to the superclass
     * instead of the view it was given.
     */
    private boolean useCachedView;

    /**
     * Cleared as soon as the first page request is sent; reset() sets it back.
     */
    private boolean needsInitialLoad = true;
    /**
     * First view seen by onViewCreated. While it is null, setUserVisibleHint does nothing, because
     * loading needs the list built in onCreateView.
     */
    private View cachedView;
    /**
     * Page the latest request asked for, starting at 1; it is lowered again when a later page
     * fails.
     */
    private int pageNum = 1;
    private MessageCallback callback;

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both fields stay null.
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (cachedView == null) {
            return;
        }
        // Load the first page only the first time the fragment becomes visible
        if (needsInitialLoad && isVisibleToUser) {
            loadPage(pageNum);
            needsInitialLoad = false;
        }
        if (isVisibleToUser) {
            // Runs on every visible hint, not only the first, so an override of onVisibleChanged
            // can see repeated true reports.
            onVisibleChanged(true);
            isVisibleLoaded = true;
        } else {
            if (isVisibleLoaded) {
                isVisibleLoaded = false;
                onVisibleChanged(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only the first view runs the load check. A view created again while cachedView is still
        // set gets no automatic reload and shows the rows already held in messageRows.
        if (cachedView == null) {
            cachedView = view;
            // Covers the case where the visible hint arrived before the view existed and
            // setUserVisibleHint returned early.
            if (getUserVisibleHint()) {
                if (needsInitialLoad) {
                    loadPage(pageNum);
                    needsInitialLoad = false;
                }
                onVisibleChanged(true);
                isVisibleLoaded = true;
            }
        }
        super.onViewCreated(useCachedView ? cachedView : view, savedInstanceState);
    }

    /**
     * Empty hook that receives the visibility changes worked out above; a subclass can override
     * it.
     */
    protected void onVisibleChanged(boolean isVisible) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_message, container, false);
        adapter = new SystemMessageAdapter(getContext());
        recyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.message_recycler_view);
        // One column, so the grid shows the rows as a single list.
        recyclerView.setGridLayout(1);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridDivider(15,15));
        adapter.setMessages(messageRows);
        // onRefresh() restarts from page 1. onLoadMore() requests another page only when
        // recyclerView.isHasMore() returns true, and advances pageNum first so the request carries
        // the new number.
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                messageRows.clear();
                pageNum = 1;
                loadPage(pageNum);
            }

            @Override
            public void onLoadMore() {
                if (recyclerView.isHasMore()){
                    recyclerView.setIsLoadMore(true);
                    pageNum++;
                    loadPage(pageNum);
                }
            }
        });
        return view;
    }
    private void loadPage(int pageNum) {
        // Page 1 empties and redraws the list before the request goes out, so a refresh shows no
        // stale rows while it waits.
        if (pageNum == 1) {
            messageRows.clear();
            adapter.notifyDataSetChanged();
        }
        Map<String, String> params = CommonUtils.newParams();
        // The user id comes from preferences key "id"; if none is stored, an empty id is sent. The
        // only difference from NoticeFragment's request is the type value.
        params.put("userId", PrefsUtils.getString(getActivity(),"id",""));
        params.put("type", "1");
        params.put("userType", "2");
        params.put("pageNum", String.valueOf(pageNum));
        final RequestHelper requestHelper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "message/getMessageList", params);
        requestHelper.send();
        requestHelper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String string) {
                // A reply that comes after the fragment left its activity (the screen was recreated) is dropped.
                if (getActivity() == null) return;
                SystemMessageBean bean = new Gson().fromJson(string, SystemMessageBean.class);
                // Stops the pull or load-more indicator, whatever the reply's status turns out to
                // be.
                recyclerView.setPullLoadMoreCompleted();
                if (bean.getHeader().getStatus() == 0){
                    // Every successful page broadcasts messageStatus false; PersonCenterFragment's
                    // MessageStatusReceiver hides its message red point when it receives this.
                    Intent messageIntent = new Intent();
                    messageIntent.putExtra("messageStatus", false);
                    messageIntent.setAction("teacher_client_message_status");
                    BroadcastHelper.getInstance().sendBroadcast(getContext(), messageIntent);
                    // Appends after the rows already held; a page 1 load began from the empty list
                    // left by loadPage.
                    messageRows.addAll(bean.getData().getRows());
                    adapter.setMessages(messageRows);
                }else {
                    // On a non-zero status the rows stay as they were and the server message is
                    // shown.
                    // A later page that did not arrive is asked for again by the next load more.
                    if (pageNum > 1) MessageFragment.this.pageNum = pageNum - 1;
                    requestHelper.showToast(bean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                recyclerView.setPullLoadMoreCompleted();
                // Example: pageNum is 2, load more raises it to 3, and the request fails. The
                // field goes back to 2, so the next load more asks for page 3 again. A failed page
                // 1 leaves it at 1.
                if (pageNum > 1) MessageFragment.this.pageNum = pageNum - 1;
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the first-load and visibility flags, so this instance starts over as if it were
        // new.
        reset();
    }

    private void reset() {
        needsInitialLoad = true;
        isVisibleLoaded = false;
        cachedView = null;
        useCachedView = true;
    }

    public interface MessageCallback{

    }
}
