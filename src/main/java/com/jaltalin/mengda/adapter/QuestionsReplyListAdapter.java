/*
 * Supplies rows for DiscussAskBean replies, each showing the replier's avatar, name, reply time
 * and content. getViewHolder makes the holder, and initView stores the row's four views in it.
 * updateView passes the misuotu value to loadImage for the avatar and sets the three texts. A
 * holder must have gone through initView before updateView reads its fields.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.DiscussAskBean;
import com.jaltalin.mengda.views.imageview.CircleImageView;
import com.dravilia.core.adapter.XJYBaseAdapter;

/**
 * 留言回复区列表适配器
 */
public class QuestionsReplyListAdapter extends
		BaseImageAdapter<DiscussAskBean> {
	/** 上下文 */
	protected Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public QuestionsReplyListAdapter(Context context) {
		// Gives the superclass the default_user_head drawable; the avatar image view is then
		// handed to loadImage.
		super(context, R.drawable.default_user_head);
		setViewCreator(this);
		mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			DiscussAskBean obj) {
		// No parent is given, so the root's layout_ attributes are not applied at inflation.
		return inflater
				.inflate(R.layout.questions_reply_list_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder holder, DiscussAskBean obj) {
		QuestionsReplyListViewHolder itemviewHolder = (QuestionsReplyListViewHolder) holder;

		itemviewHolder.userHeadImage = (CircleImageView) view
				.findViewById(R.id.user_head_image);// 用户头像
		itemviewHolder.userNameTxt = (TextView) view
				.findViewById(R.id.user_name_txt);// 用户名字
		itemviewHolder.questionsDateTxt = (TextView) view
				.findViewById(R.id.questions_date_txt);// 回复时间
		itemviewHolder.questionsContentTxt = (TextView) view
				.findViewById(R.id.questions_content_txt);// 回复内容
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder holder, int position, DiscussAskBean obj) {
		QuestionsReplyListViewHolder itemviewHolder = (QuestionsReplyListViewHolder) holder;
		// The misuotu field, not a separate avatar field, is what loadImage receives for the head
		// image.
		loadImage(obj.misuotu, itemviewHolder.userHeadImage);// 用户头像
		itemviewHolder.userNameTxt.setText(obj.userName);// 用户名字
		// The prefix 回复于 is joined directly to addTime, which is shown as it arrives without any
		// formatting.
		itemviewHolder.questionsDateTxt.setText("回复于"+obj.addTime);// 回复时间
		itemviewHolder.questionsContentTxt.setText(obj.content);// 回复内容

	}

	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new QuestionsReplyListViewHolder();
	}

	@Override
	protected void beforeUpdateView() {
	}

	/**
	 * Inner holder; its private fields are set in initView and read in updateView.
	 */
	public class QuestionsReplyListViewHolder extends XJYBaseAdapter.ViewHolder {

		/** 用户头像 */
		private CircleImageView userHeadImage;
		/** 用户名字 */
		private TextView userNameTxt;
		/** 回复时间 */
		private TextView questionsDateTxt;
		/** 回复内容 */
		private TextView questionsContentTxt;

	}
}
