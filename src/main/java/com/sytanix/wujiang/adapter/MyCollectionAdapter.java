/*
 * Shows the user's collected entries with a swipe-out delete button, a numbered title and date, a
 * type label, and an optional selection mode. isShow switches row clicks between opening the entry
 * and toggling its checkbox. Both the checkbox and the row report selection changes through
 * CheckInterface.checkGroup; deletion is reported through onSwipeListener.onDel. The adapter does
 * not remove rows itself; both listeners receive the position captured when the row was bound.
 * addCollectionList posts a new collection entry to the server and reports the result by toast or
 * login dialog, without touching the list.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.InfoDetailActivity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.bean.CollectionBean;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;
import com.sytanix.wujiang.widget.SwipeMenuLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's own list, so both share the same
	 * entries.
	 */
	private List<CollectionBean> mDatas = new ArrayList<>();
	private onSwipeListener mOnSwipeListener;
	private CheckInterface checkInterface;
	/**
	 * Selection mode. When true, each row shows its checkbox and a row click toggles it instead of
	 * opening the entry.
	 */
	private boolean isShow = false;
	private boolean SwipeEnable = true;


	public static final int LOADING_MORE = 1;
	public static final int NO_LOAD_MORE = 2;
	public static final int PULLUP_LOAD_MORE = 0;
	private static final int TYPE_FOOTER = 1;
	private static final int TYPE_ITEM = 0;
	/**
	 * Starts hidden, unlike MessageAdapter.
	 */
	private int mLoadMoreStatus = NO_LOAD_MORE;

	public MyCollectionAdapter(Context context, List<CollectionBean> list) {
		mContext = context;
		mDatas = list;

	}

	//创建view
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View itemView = null;
		if (viewType == TYPE_ITEM) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.item_mycollection, parent, false);
			holder = new ItemViewHolder(itemView);
		} else if (viewType == TYPE_FOOTER) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.load_more_footview_layout, parent, false);
			holder = new FooterViewHolder(itemView);
		}
		return holder;
	}

	//数据绑定
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof ItemViewHolder) {
			final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			((SwipeMenuLayout) holder.itemView).setIos(false).setSwipeEnable(SwipeEnable);

			final CollectionBean collectionBean = mDatas.get(position);

			// Serial numbers are 1-based and padded to two digits. Position 0 gives "01.", 8 gives
			// "09.", and 9 gives "10.".
			if (position < 9) {
				itemViewHolder.collection_Serialnumber.setText("0" + (position + 1) + ".");
			} else {
				itemViewHolder.collection_Serialnumber.setText((position + 1) + ".");
			}
			// ObjType is used directly as an index, so only 0 to 3 get a label; any other value
			// throws ArrayIndexOutOfBoundsException.
			String[] ObjType = {"文章", "课程", "电子书", "学习圈"};
			itemViewHolder.text_collectiontype.setText(ObjType[collectionBean.getObjType()]);
			itemViewHolder.collection_title.setText(collectionBean.getCollectionName());
			// Keeps the first 10 characters, the date part, and turns "yyyy-MM-dd" into
			// "yyyy.MM.dd". A string shorter than 10 characters throws
			// StringIndexOutOfBoundsException.
			itemViewHolder.collection_date.setText("日期：" + collectionBean.getCreateTime().substring(0, 10).replaceAll("-", "."));
			if (isShow) {
				itemViewHolder.checkbox_collection.setVisibility(View.VISIBLE);
				// The checked state comes from the bean, but the adapter never writes to it; it
				// only reports changes through checkGroup.
				itemViewHolder.checkbox_collection.setChecked(collectionBean.isChoosed());
				itemViewHolder.checkbox_collection.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (checkInterface != null) {
							// By the time this click runs, the CheckBox has already toggled
							// itself, so isChecked is the new state.
							checkInterface.checkGroup(position, ((CheckBox) view).isChecked());
							LogUtils.e("check", position + "__" + ((CheckBox) view).isChecked());
						}
					}
				});
			} else {
				itemViewHolder.checkbox_collection.setVisibility(View.GONE);
			}

			//删除
			itemViewHolder.tv_collectiondelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnSwipeListener != null) {
						// Delegates removal to the host using the position captured at bind time.
						mOnSwipeListener.onDel(position);
					}
				}
			});
			// Returning false leaves every touch unconsumed, so the click handlers and the swipe
			// layout still receive it.
			itemViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return false;
				}
			});
			itemViewHolder.colletc_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Outside selection mode, ObjType 0 opens an article and 1 opens a course.
					// Types 2 and 3 do nothing on click. FLAG_ACTIVITY_NEW_TASK lets the launch
					// work even when mContext is not an Activity.
					if (!isShow) {
						switch (collectionBean.getObjType()) {
							case 0:
								Intent intentInfo = new Intent(mContext, InfoDetailActivity.class);
								intentInfo.putExtra("ArticleId", collectionBean.getObjId() + "");
								intentInfo.putExtra("Title", "文章详情");
								intentInfo.putExtra("URL", "https://www.elearn.example/WebApi/mobile/GetArticleDetail?id=" + collectionBean.getObjId());
								intentInfo.putExtra("ArticleImg", collectionBean.getUrl());
								intentInfo.putExtra("IsCollection", "1");
								intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intentInfo);

								break;
							case 1:
								Intent intentCourse = new Intent(mContext, PlayVideoActivity.class);
								intentCourse.putExtra("CourseId", collectionBean.getObjId() + "");
								intentCourse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intentCourse);

								break;

						}
					}else{
						if (checkInterface != null) {
							// Flips the checkbox by hand, as a row click does not toggle it, then
							// reports the change the same way a direct checkbox tap does. Without
							// a checkInterface, the click changes nothing.
							boolean isChecked =! itemViewHolder.checkbox_collection.isChecked();
							itemViewHolder.checkbox_collection.setChecked(isChecked);
							checkInterface.checkGroup(position, isChecked);
						}
					}
				}
			});

		} else if (holder instanceof FooterViewHolder) {
			FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
			// A status value other than these three leaves the footer exactly as it was last
			// bound.
			switch (mLoadMoreStatus) {
				case PULLUP_LOAD_MORE:
					footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
					footerViewHolder.mTvLoadText.setText("上拉加载更多...");
					break;
				case LOADING_MORE:
					footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
					footerViewHolder.mTvLoadText.setText("正加载更多...");
					break;
				case NO_LOAD_MORE:
					//隐藏加载更多
					footerViewHolder.mLoadLayout.setVisibility(View.GONE);
					break;
			}
		}
	}

	//添加收藏

	public void addCollectionList(String ObjId, String ObjType) {
		// Sends an empty name and remark along with the object id and type, plus the user's sign
		// as an auth header. A 401 response type opens the logged-out dialog. Any other response
		// shows the server message, and a failure shows the raw error detail.
		String url = "https://www.elearn.example/WebApi/mobile/AddCollectionList?";
		Map<String, String> stringMap = new HashMap<String, String>();
		stringMap.put("CollectionName", "");
		stringMap.put("Remark", "");
		stringMap.put("ObjId", ObjId);
		stringMap.put("ObjType", ObjType);
		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH", "" + User.getInstance().getSign());
		OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addParams(stringMap).addHeads(map).setUrl(url)
				.setRequestType(HttpInfo.POST).build(), new Callback() {
			@Override
			public void onFailure(HttpInfo info) throws IOException {
				String result = info.getRetDetail();
				ToastUtil.showToast(result);
			}

			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				String result = info.getRetDetail();
				HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);
				if (401 == httpResult.getType()) {
					DialogShowUtils.showLoginOutDialog(mContext);
				} else {
					ToastUtil.showToast(httpResult.getMessage());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// Counts only the collection entries; no extra row is added.
		return mDatas.size();
	}

	public onSwipeListener getOnDelListener() {
		return mOnSwipeListener;
	}

	public void setOnDelListener(onSwipeListener mOnDelListener) {
		this.mOnSwipeListener = mOnDelListener;
	}

	/**
	 * Rebinds every row so that the new flag reaches rows already on screen.
	 */
	public void setSwipeEnable(boolean SwipeEnable) {
		this.SwipeEnable = SwipeEnable;
		notifyDataSetChanged();
	}

	/**
	 * Rebinds every row so that checkboxes appear or disappear and row clicks switch behaviour.
	 */
	public void isShow(boolean show) {
		isShow = show;
		notifyDataSetChanged();
	}

	public void setCheckInterface(CheckInterface checkInterface) {
		this.checkInterface = checkInterface;
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView tv_collectiondelete, collection_Serialnumber, collection_title, collection_date, text_collectiontype;
		CheckBox checkbox_collection;
		android.widget.LinearLayout colletc_ll;
		View itemView;

		public ItemViewHolder(View view) {
			super(view);
			this.itemView = view;
			checkbox_collection = (CheckBox) view.findViewById(R.id.checkbox_collection);
			collection_Serialnumber = (TextView) view.findViewById(R.id.collection_Serialnumber);
			text_collectiontype = (TextView) view.findViewById(R.id.text_collectiontype);
			collection_title = (TextView) view.findViewById(R.id.collection_title);
			collection_date = (TextView) view.findViewById(R.id.collection_date);
			tv_collectiondelete = (TextView) view.findViewById(R.id.tv_collectiondelete);
			colletc_ll = (android.widget.LinearLayout) view.findViewById(R.id.colletc_ll);
		}
	}

	//尾布局
	public class FooterViewHolder extends RecyclerView.ViewHolder {
		TextView mTvLoadText;
		ProgressBar mPbLoad;
		LinearLayout mLoadLayout;

		public FooterViewHolder(View itemView) {
			super(itemView);

			mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
			mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
			mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
		}
	}

	/**
	 * The host implements onDel to remove the entry at the given position and update the list.
	 */
	public interface onSwipeListener {
		void onDel(int pos);
	}

	public interface CheckInterface {
		/**
		 * 判断是否选择
		 *
		 * @param position 组元素的位置
		 * @param isChecked 组元素的选择框的选择与否
		 */
		void checkGroup(int position, boolean isChecked);
	}

	/**
	 * Stores the footer state and rebinds every row so the footer reads it.
	 */
	public void changeMoreStatus(int status) {
		mLoadMoreStatus = status;
		notifyDataSetChanged();
	}

}
