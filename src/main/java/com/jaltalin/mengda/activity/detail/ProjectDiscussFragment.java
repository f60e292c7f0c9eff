/*
 * Shows the discussion thread of one project inside the project detail screen and lets a verified
 * user post a new question. View creation, becoming visible and pull-to-refresh first run a login
 * and identity gate, which reuses the LOADING state of the multi-state view as its prompt, and
 * only then request a page of the list through the shared request singleton. Every reply arrives
 * in one listener keyed by request tag, which merges pages into the accumulated list and puts new
 * posts at the top. The same listener passes follow-status results on to the hosting activity.
 * currentPage and the accumulated list are shared between the request paths and that listener.
 */
package com.jaltalin.mengda.activity.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BasePagingFragment;
import com.jaltalin.mengda.activity.user.RealNameAuthActivity;
import com.jaltalin.mengda.activity.user.UserLoginActivity;
import com.jaltalin.mengda.adapter.ProjectDiscussListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CheckItemBean;
import com.jaltalin.mengda.server.beans.DiscussAskBean;
import com.jaltalin.mengda.server.beans.DiscussAskListBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.views.MultiStateView;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

import java.util.ArrayList;

/**
 * 项目详情->项目讨论Fragment
 */
public class ProjectDiscussFragment extends BasePagingFragment implements
		View.OnClickListener {

	private View rootView;
	
	private MultiStateView multiStateView;
	
	private RelativeLayout questionCommitLayout;
	
	private EditText discussContentEditText;
	
	private Button questionsBtn;
	
	private ProjectDiscussListAdapter projectDiscussListAdapter;
	
	private ProjectBean projectBean;
	
	/**
	 * Set by casting the host in onViewCreated, so this fragment must sit inside
	 * ProjectDetailActivity or the cast throws; the listener uses it to push follow status.
	 */
	protected ProjectDetailActivity  projectDetailActivity;

	/**
	 * 列表数据
	 */
	private DiscussAskListBean discussAskListBean;
	

	/**
	 * Items gathered across pages. Null means start fresh: the next list response adopts its own
	 * data list instead of appending to an old one.
	 */
	private ArrayList<DiscussAskBean>  discussAskBeans;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.project_discuss_layout, container,
				false);
	}

	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		projectDetailActivity = (ProjectDetailActivity) getActivity();
		rootView = view;
		
		initView(view);
		initAdapter();
		initEvent();
		changeMultiStateViewEmptyTxt();
		
		// While the gate shows, the LOADING state carries the login or verification prompt, so no
		// request is sent.
		if (checkMultiStateViewToUnLogin()) {
        	multiStateView.setViewState(MultiStateView.ViewState.LOADING);
		} else {
			//判断网络情况,若无网络情况,显示多状态错误
            if (!application.networkIsAvailable()) {
            	multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            } else {
            	if (projectBean != null) {
	        		// Without a projectBean yet, nothing is fetched here; isShowed reads it from
	        		// the arguments and loads page 1.
	        		RequestData.getIntanceof().requestDiscussAskList(getActivity(), projectBean.pid, 1);	
	    		}
            }
		}
	}

	@Override
	protected int initPtrClassicFrameLayoutResId() {
		return R.id.ptr_frame;
	}

	@Override
	protected int initPagingListViewResId() {
		return R.id.discuss_list_view;
	}
	
	@Override
	protected void onRefreshStart() {
		
		if (checkMultiStateViewToUnLogin()) {
	    	multiStateView.setViewState(MultiStateView.ViewState.LOADING);
	    	// No request will finish the pull gesture in this branch, so it is ended here.
	    	refreshComplete();
		} else {
			//判断网络情况,若无网络情况,显示多状态错误
	        if (!application.networkIsAvailable()) {
	        	multiStateView.setViewState(MultiStateView.ViewState.ERROR);
	        	refreshComplete();
	        } else {
	        	// Clearing the list makes the coming response replace the shown items; currentPage
	        	// is not reset, so the page requested is whatever currentPage holds.
	        	discussAskBeans = null;
	        	 //判断网络情况,若无网络情况,显示多状态错误
	            if (!application.networkIsAvailable()) {
	            	multiStateView.setViewState(MultiStateView.ViewState.ERROR);
	            	refreshComplete();
	            } else {
	            	RequestData.getIntanceof().requestDiscussAskList(getActivity(), projectBean.pid, currentPage);
	            }
	        }
		}
	}

	@Override
	protected void onLoadMoreItem() {
		if (discussAskListBean != null) {
			// With totalPage 3, currentPage 3 ends loading with no request, while currentPage 2
			// becomes 3 and page 3 is requested. Before any page has arrived, discussAskListBean
			// is null and nothing happens.
			if (currentPage >= discussAskListBean.totalPage) {
				refreshLoadFinish(false);
			} else {
				currentPage ++;
				RequestData.getIntanceof().requestDiscussAskList(getActivity(), projectBean.pid, currentPage);
			}
		}
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return responseListener;
	}

	@Override
	protected void isShowed() {
		// The project is read lazily from the arguments under "projectObj" the first time the tab
		// is shown.
		if (projectBean == null)
			projectBean =  (ProjectBean)(getArguments()).getSerializable("projectObj");
		if (checkMultiStateViewToUnLogin()) {
        	multiStateView.setViewState(MultiStateView.ViewState.LOADING);
		} else {
			//判断网络情况,若无网络情况,显示多状态错误
			if (!application.networkIsAvailable()) {
		    	multiStateView.setViewState(MultiStateView.ViewState.ERROR);
		    } else if (rootView != null){
		    	// Reset to page 1 and drop the old items so the reload replaces the list rather
		    	// than appending to it.
		    	currentPage = 1;
		    	discussAskBeans = null;
		    	RequestData.getIntanceof().requestDiscussAskList(getActivity(), projectBean.pid, currentPage);
		    }
		}
	}
	
	private void initView(View view) {
		multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
		questionCommitLayout = (RelativeLayout) view.findViewById(R.id.question_commit_layout);
		discussContentEditText = (EditText) view.findViewById(R.id.discuss_content_edit_text);
		questionsBtn = (Button) view.findViewById(R.id.questions_btn);
	}
	
	private void initAdapter() {
		projectDiscussListAdapter = new ProjectDiscussListAdapter(getActivity());
		setPagingListAdapter(projectDiscussListAdapter);
	}
	
	private void initEvent() {
		questionsBtn.setOnClickListener(this);
	}
	
	private void changeMultiStateViewEmptyTxt() {
		TextView emptyTxt = (TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_tv);
		emptyTxt.setText(R.string.discuss_empty_str);
	}
   
	/**
	 * 检查多状态视图是否未登录
	 */
	private boolean checkMultiStateViewToUnLogin() {
		// Returns true when a prompt is shown and content must not load. Both prompt branches also
		// hide the compose box and point the prompt button at login or identity verification; a
		// verified user gets the box back and false.
		boolean isShowUnLoginUI = true;
		View unLoginView = multiStateView.getView(MultiStateView.ViewState.LOADING);
		TextView unLoginTv = (TextView)unLoginView.findViewById(R.id.un_login_tv);
		Button unLoginBtn = (Button)unLoginView.findViewById(R.id.un_login_btn);
		
		if (!UserInfoConstant.isLogin()) {
			unLoginTv.setText(R.string.show_more_detail_login_str);
			unLoginBtn.setText(R.string.login_str);
			questionCommitLayout.setVisibility(View.GONE);
			unLoginBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startIntent(UserLoginActivity.class);
				}
			});
		} else if (!UserInfoConstant.USER_INFO_BEAN.isIdentity) {
			//需要认证
			unLoginTv.setText(R.string.un_real_name_str);
			unLoginBtn.setText(R.string.apply_invester_str);
			questionCommitLayout.setVisibility(View.GONE);
			unLoginBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startIntent(RealNameAuthActivity.class);
				}
			});
		} else {
			questionCommitLayout.setVisibility(View.VISIBLE);
			isShowUnLoginUI = false;
		}
		
		return isShowUnLoginUI;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.questions_btn:
			if (!application.networkIsAvailable()) {
				XJYToastUtil.showMessage(getActivity(), R.string.network_error_str);
				return;
			}
			// Only login is checked here; unverified users never reach this button because the
			// gate hides the compose box.
			if (UserInfoConstant.isLogin()) {
				final String questionStr = discussContentEditText.getText().toString().trim();
				//判断内容是否为空
				if (XJYStringTools.isEmpty(questionStr)) {
					XJYToastUtil.showMessage(getActivity(), R.string.input_discuss_hint_str);
					return;
				} else {
					RequestData.getIntanceof()
						.requestDiscussAdd(getActivity(), projectBean.pid, 0L, UserInfoConstant.USER_INFO_BEAN.userId, questionStr);
					// The dialog is closed by the discuss_add success or failure handler, or by
					// the error handler for any tag.
					showLoadProgressDialog();
				}
			} else {
				startIntent(UserLoginActivity.class);
			}
			break;
		
		default:
			break;	
		}
	}
	
	
	/**
	 * Handles every request this fragment and its base class send, telling them apart by
	 * requestTag.
	 */
	private CustomResponseListener responseListener = new CustomResponseListener(getActivity()) {
		
		@SuppressWarnings("unchecked")
		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String requestTag,
				T responBean) {
			if ("discuss_ask_list".equals(requestTag)) {
				discussAskListBean = (DiscussAskListBean) responBean;
				// The first page after a reset adopts the response list object, and later pages
				// append to it: page 1 with 10 items then page 2 with 10 gives 20.
				if (discussAskBeans == null) discussAskBeans = discussAskListBean.data;
				else discussAskBeans.addAll(discussAskListBean.data);
	        		
				if (projectDiscussListAdapter != null) {
					projectDiscussListAdapter.setProjectId(projectBean.pid);
					projectDiscussListAdapter.update(discussAskBeans);
				}
			
				if (discussAskBeans != null && discussAskBeans.size() > 0) {
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				} else {
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				
				// Page 1 ends the pull-to-refresh and tells the base class from totalPage whether
				// more pages exist; later pages end the load-more step instead.
				if (currentPage ==1) {
					refreshComplete();
					refreshHasMoreItem(discussAskListBean.totalPage);
				} else {
					refreshLoadFinish(discussAskListBean.totalPage);
				}
			} else if ("attention_check".equals(requestTag)) {//关注查询
				CheckItemBean checkItemBean = (CheckItemBean) responBean;
				// A status of 1 marks the project as followed; any other value shows it as not
				// followed.
				if (checkItemBean.data.status == 1) {
					projectDetailActivity.updateAttentionStatus(true);
				} else {
					projectDetailActivity.updateAttentionStatus(false);
				}
			} else if ("attention_on".equals(requestTag)) {//添加关注
				projectDetailActivity.updateAttentionStatus(true);
			} else if ("attention_cancel".equals(requestTag)) {//取消关注
				projectDetailActivity.updateAttentionStatus(false);
			} else if ("discuss_add".equals(requestTag)) {
				DiscussAskBean discussAskBean = (DiscussAskBean) responBean;
				if (discussAskBeans == null) discussAskBeans = new ArrayList<DiscussAskBean>();
				// The new post goes in at index 0 so it appears at the top without reloading the
				// list.
				discussAskBeans.add(0, discussAskBean.data);
				projectDiscussListAdapter.update(discussAskBeans);
				// The input is cleared only after the server accepts the post, so a failed send
				// keeps the typed text.
				discussContentEditText.setText(null);
				dismissLoadProgressDialog();
				if (discussAskBeans != null && discussAskBeans.size() > 0) {
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				} else {
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}
		}

		@Override
		protected void responseFailListener(String orderSignStr, String requestTag,
				String errorMsg) {
			// List and follow-check failures are silent, and only user actions show the server
			// message. A failed post also closes the progress dialog opened on send.
			if ("discuss_add".equals(requestTag) ||
					"attention_on".equals(requestTag) ||
					"attention_cancel".equals(requestTag)
					) {
				XJYToastUtil.showMessage(getActivity(), errorMsg);
			}
			if ("discuss_add".equals(requestTag)) {
				dismissLoadProgressDialog();
			}
			if ("discuss_ask_list".equals(requestTag)) {
				refreshFailed();
			}
		}
		
		@Override
		protected void responseErrorListener(String requestTag, VolleyError volleyError) {
			// Transport errors close the progress dialog whatever the tag, since a post may be in
			// flight.
			dismissLoadProgressDialog();
			if ("discuss_ask_list".equals(requestTag)) {
				refreshFailed();
			}
		}
	};

	
}
