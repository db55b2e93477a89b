/*
 * Wraps one comment row view and looks up each child widget by id on first access. The result is
 * kept in a field, so repeated getter calls skip findViewById. Nothing is looked up in the
 * constructor. If an id is missing from the row layout, its getter returns null, and because the
 * null check runs again, the lookup is retried on every call.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.R;

public class CommentViewHolder {
	/**
	 * The row whose children every getter searches; fixed at construction.
	 */
	private final View itemView;
	private ImageView commentImg;
	private TextView popName, content, time,form;
	  private Button dingButton;
	  private TextView dingCount;
	private ImageView userIcon;
	
	 public ImageView getUserIcon() {
		    if (userIcon == null) {
		    	userIcon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
		    }
		    return userIcon;
		  }
	 public TextView getForm() {
		    if (form == null) {
		    	form = (TextView) itemView.findViewById(R.id.form);
		    }
		    return form;
		  }
	public Button getDingButton() {
	    if (dingButton == null) {
	    	dingButton = (Button) itemView.findViewById(R.id.ding);
	    }
	    return dingButton;
	  }

	public TextView getDingCount() {
	    if (dingCount == null) {
	    	dingCount = (TextView) itemView.findViewById(R.id.ding_count);
	    }
	    return dingCount;
	  }
	
	/**
	 * Only stores the row. No child lookup happens until a getter is called.
	 */
	public CommentViewHolder(View itemView) {
		super();
		this.itemView = itemView;
	}

	public ImageView getCommentImg() {
		if (commentImg == null) {
			commentImg = (ImageView) this.itemView
					.findViewById(R.id.app_detail_comment_img);
		}
		return commentImg;
	}

	public TextView getPopName() {
		if (popName == null) {
			popName = (TextView) this.itemView
					.findViewById(R.id.app_detail_comment_popname);
		}
		return popName;
	}

	public TextView getContent() {
		if (content == null) {
			content = (TextView) this.itemView
					.findViewById(R.id.app_detail_comment_neirong);
		}
		return content;
	}

	public TextView getTime() {
		if (time == null) {
			time = (TextView) this.itemView
					.findViewById(R.id.app_detail_comment_time);
		}
		return time;
	}
}
