/*
 * Lists the questions in a project's discussion. Each row shows the asker's avatar, name, date,
 * question text and reply count. Tapping the reply count opens QuestionReplyActivity for that
 * question, passing the bean and the adapter's projectId as extras. projectId stays 0 until
 * setProjectId is called.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.detail.QuestionReplyActivity;
import com.jaltalin.mengda.server.beans.DiscussAskBean;
import com.jaltalin.mengda.views.imageview.CircleImageView;
import com.dravilia.core.adapter.XJYBaseAdapter;
import com.dravilia.core.utils.XJYStringTools;

public class ProjectDiscussListAdapter extends BaseImageAdapter<DiscussAskBean> {

	protected Context mContext;
	
	/**
	 * Read when a reply count is tapped, not when a row is bound, so a later setProjectId call
	 * applies to rows that are already shown.
	 */
	private long projectId;

	public ProjectDiscussListAdapter(Context context) {
		super(context, R.drawable.default_user_head);
		setViewCreator(this);
		this.mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			DiscussAskBean data) {
		return inflater.inflate(R.layout.project_discuss_list_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder _viewHolder, DiscussAskBean data) {
		ProjectDiscussListViewHolder viewHolder = (ProjectDiscussListViewHolder) _viewHolder;
		viewHolder.userHeadImage = (CircleImageView) view.findViewById(R.id.user_head_image);
		viewHolder.userNameTxt = (TextView) view.findViewById(R.id.user_name_txt);
		viewHolder.questionsDateTxt = (TextView) view.findViewById(R.id.questions_date_txt);
		viewHolder.questionsContentTxt = (TextView) view.findViewById(R.id.questions_content_txt);
		viewHolder.replyCountTxt = (TextView) view.findViewById(R.id.reply_count_txt);
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder _viewHolder, int position, final DiscussAskBean data) {
		ProjectDiscussListViewHolder viewHolder = (ProjectDiscussListViewHolder) _viewHolder;
		loadImage(data.misuotu, viewHolder.userHeadImage);
		viewHolder.userNameTxt.setText(data.userName);
		viewHolder.questionsDateTxt.setText(data.addTime);
		viewHolder.questionsContentTxt.setText(data.content);
		// The reply count is filled into a format string resource.
		viewHolder.replyCountTxt.setText(XJYStringTools.format(mContext.getString(R.string.reply_count_format_str), data.replyNum));
		// The listener captures this bind's bean, so a recycled row opens the question it
		// currently shows.
		viewHolder.replyCountTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, QuestionReplyActivity.class);
				// The bean is passed as an object extra, which compiles only if DiscussAskBean is
				// Serializable or Parcelable.
				intent.putExtra("discussObj", data);
				intent.putExtra("projectId", projectId);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected void beforeUpdateView() {
	}

	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new ProjectDiscussListViewHolder();
	}
	
	public class ProjectDiscussListViewHolder extends XJYBaseAdapter.ViewHolder {
		
		private CircleImageView userHeadImage;
		private TextView userNameTxt;
		private TextView questionsDateTxt;
		private TextView questionsContentTxt;
		private TextView replyCountTxt;
		
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	
}
