/*
 * Shows one project question at the head of a pull-to-refresh reply list and lets a logged-in user
 * post a reply to it. The question and project id arrive in the launching intent; the question
 * fills a header view and names its author in the input hint. Refresh and load-more fetch reply
 * pages by page number, and one shared listener tells the list response from the post response by
 * its url key, merging pages into discussAskBeans. A posted reply goes to the top of that same
 * list, so the paging callbacks and the listener share both the list and currentPage.
 */
package com.jaltalin.mengda.activity.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BasePagingActivity;
import com.jaltalin.mengda.activity.user.UserLoginActivity;
import com.jaltalin.mengda.adapter.QuestionsReplyListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.DiscussAskBean;
import com.jaltalin.mengda.server.beans.DiscussAskListBean;
import com.jaltalin.mengda.views.imageview.CircleImageView;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

import java.util.ArrayList;

/**
 * 项目提问回复
 * 
 */

public class QuestionReplyActivity extends BasePagingActivity implements
		View.OnClickListener {

	// 头像
	private CircleImageView userHeadImage;

	// 昵称
	private TextView userNameTxt;

	// 日期
	private TextView questionsDateTxt;

	// 问题
	private TextView questionsContentTxt;

	// 回复列表
	private QuestionsReplyListAdapter questionsReplyListAdapter;

	// 头
	private View headView;

	// 评论框
	private EditText replyContentEditText;

	// 回复按钮
	private Button replyBtn;

	// 项目ID
	private long projectId;

	// 讨论提问bean
	private DiscussAskBean discussAskBean;

	// 回复列表数据
	private ArrayList<DiscussAskBean> discussAskBeans;

	// 服务器返回的回复数据页
	private DiscussAskListBean discussAskListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the extra is absent projectId is -1, and that value is still sent with each
		// request.
		projectId = getIntent().getLongExtra("projectId", -1);
		discussAskBean = (DiscussAskBean) getIntent().getSerializableExtra(
				"discussObj");
		// discussAskBean is read first because initView uses it for the input hint; initView also
		// adds the header through the base class's pagingListView, after super.onCreate.
		initView();
		initEvent();
		initAdapter();
		refreshDiscussAskData();
		if (discussAskBean != null) {
			// Only with a question is the first page loaded; otherwise the list stays empty under
			// a blank header.
			autoRefreshList();
		}
	}

	@Override
	protected int initPtrClassicFrameLayoutResId() {
		return R.id.ptr_frame;
	}

	@Override
	protected int initPagingListViewResId() {
		return R.id.questions_reply_list;
	}

	@Override
	protected void onRefreshStart() {
		// Dropping the list makes the next page-1 response replace the replies instead of being
		// appended to them.
		discussAskBeans = null;
		// Without a question there are no replies to ask for, so the pull is ended at once.
		if (discussAskBean == null) {
			refreshComplete();
			return;
		}
		RequestData.getIntanceof().requestDiscussReplayList(this, projectId,
				discussAskBean.askId, currentPage);
	}

	@Override
	protected void onLoadMoreItem() {
		// discussAskListBean is null until the first list page arrives, so a load-more before then
		// does nothing.
		if (discussAskListBean != null) {
			// E.g. totalPage 3: on page 3 the list is told there is nothing more; on page 2
			// currentPage becomes 3 and page 3 is requested.
			if (currentPage >= discussAskListBean.totalPage) {
				refreshLoadFinish(false);
			} else {
				currentPage++;
				// discussAskBean is non-null here, because a list page can only have arrived after
				// the null check in onRefreshStart let the first request through.
				RequestData.getIntanceof().requestDiscussReplayList(this,
						projectId, discussAskBean.askId, currentPage);
			}
		}
	}

	/**
	 * Serves both requests; each callback routes on the url key, so a new request type needs its
	 * own branch here.
	 */
	private CustomResponseListener responseListener = new CustomResponseListener(
			this) {

		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String url,
				T responBean) {
			if ("discuss_replay_list".equals(url)) {
				// 获取回复列表数据
				discussAskListBean = (DiscussAskListBean) responBean;
				// A null list means a fresh refresh, so the page's own list is kept and later
				// pages are appended to it.
				if (discussAskBeans == null) {
					discussAskBeans = discussAskListBean.data;
				} else {
					discussAskBeans.addAll(discussAskListBean.data);
				}
				questionsReplyListAdapter.update(discussAskBeans);
				// Page 1 ends the pull indicator and sets whether more pages follow from
				// totalPage; later pages end the load-more footer instead.
				if (currentPage == 1) {
					refreshComplete();
					refreshHasMoreItem(discussAskListBean.totalPage);
				} else {
					refreshLoadFinish(discussAskListBean.totalPage);
				}
			} else if ("discuss_add".equals(url)) {
				// 新增成功
				DiscussAskBean discussObj = (DiscussAskBean) responBean;
				if (discussAskBeans == null) {
					discussAskBeans = new ArrayList<DiscussAskBean>();
				}
				// The new reply is put at index 0 so it shows first without reloading any page.
				discussAskBeans.add(0, discussObj.data);
				questionsReplyListAdapter.update(discussAskBeans);
				// The box is cleared only on success, so a failed post leaves the text in place
				// for another try.
				replyContentEditText.setText(null);
				dismissLoadProgressDialog();
			}
		}

		@Override
		protected void responseFailListener(String orderSignStr, String url,
				String message) {
			// Only a failed post is shown to the user; a failed list page only ends its indicator.
			if ("discuss_add".equals(url)) {
				XJYToastUtil.showMessage(QuestionReplyActivity.this, message);
				dismissLoadProgressDialog();
			}
			if ("discuss_replay_list".equals(url)) {
				refreshFailed();
			}
		}

		@Override
		protected void responseErrorListener(String url, VolleyError error) {
			// The progress dialog is dismissed for any transport error, since only a post shows
			// it; list errors also end the refresh or load-more state.
			dismissLoadProgressDialog();
			if ("discuss_replay_list".equals(url)) {
				refreshFailed();
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.question_reply_head_layout, null);
		userHeadImage = (CircleImageView) headView
				.findViewById(R.id.user_head_image);
		userNameTxt = (TextView) headView.findViewById(R.id.user_name_txt);
		questionsDateTxt = (TextView) headView
				.findViewById(R.id.questions_date_txt);
		questionsContentTxt = (TextView) headView
				.findViewById(R.id.questions_content_txt);
		pagingListView.addHeaderView(headView);
		replyContentEditText = (EditText) findViewById(R.id.reply_content_edit_text);
		replyBtn = (Button) findViewById(R.id.reply_btn);
		if (discussAskBean != null) {
			replyContentEditText.setHint(XJYStringTools.format(
					getString(R.string.input_reply_hint_str),
					discussAskBean.userName));
		}
	}

	private void initEvent() {
		replyBtn.setOnClickListener(this);
	}

	private void initAdapter() {
		questionsReplyListAdapter = new QuestionsReplyListAdapter(this);
		setPagingListAdapter(questionsReplyListAdapter);
	}

	/**
	 * 填充数据
	 */
	private void refreshDiscussAskData() {
		if (discussAskBean != null) {
			loadImage(discussAskBean.misuotu, userHeadImage,
					R.drawable.default_user_head);
			userNameTxt.setText(discussAskBean.userName);
			questionsDateTxt.setText("提问于" + discussAskBean.addTime);
			questionsContentTxt.setText(discussAskBean.content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_btn:
			// Users who are not logged in are sent to the login screen and nothing is posted.
			if (UserInfoConstant.isLogin()) {
				// Trimmed so a reply made only of spaces counts as empty.
				String replyStr = replyContentEditText.getText().toString()
						.trim();
				if (XJYStringTools.isEmpty(replyStr)) {
					XJYToastUtil.showMessage(this,
							R.string.input_discuss_hint_str);
					return;
				}
				// Without a question there is nothing to reply to.
				if (discussAskBean == null) {
					return;
				}
				// Sent under the logged-in user's id; the outcome comes back to responseListener
				// as discuss_add.
				RequestData.getIntanceof().requestDiscussAdd(this, projectId,
						discussAskBean.askId,
						UserInfoConstant.USER_INFO_BEAN.userId, replyStr);
				// The dialog stays up until discuss_add succeeds or fails, or a transport error
				// arrives.
				showLoadProgressDialog();
			} else {
				startIntent(UserLoginActivity.class);
			}
			break;
		}
	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	@Override
	protected int activityTitleId() {
		return R.string.reply_str;
	}

	@Override
	protected int contentViewId() {
		return R.layout.question_reply_layout;
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return responseListener;
	}

}
