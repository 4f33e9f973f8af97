/*
 * Lists class members with a photo, a name and an admin label, starting from an empty list until
 * setList supplies one.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.ui.message.db.ClassMembers;
import com.veldelin.ui.util.ImageLoader1;
import com.veldelin.ui.util.URLs;
import com.zhufeng.cn.R;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberAdapter extends BaseAdapter {
	private Context cx;
	private List<ClassMembers> list;
	private class HolderView {
		TextView admin, username;
		ImageView userphoto;
		Button member_del;
	}

	public ClassMemberAdapter(Context cx) {
		super();
		this.cx = cx;
		this.list = new ArrayList<ClassMembers>();
	}

	/**
	 * Only swaps the reference; the list view shows the new data once notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setList(List<ClassMembers> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		HolderView hv;
		if (contentView == null) {
			hv = new HolderView();
			contentView = View.inflate(cx, R.layout.classmember_item, null);
			hv.admin = (TextView) contentView.findViewById(R.id.admin);
			hv.username = (TextView) contentView.findViewById(R.id.username);
			hv.userphoto = (ImageView) contentView.findViewById(R.id.userphoto);
			hv.member_del = (Button) contentView.findViewById(R.id.member_del);
			contentView.setTag(hv);
		} else {
			hv = (HolderView) contentView.getTag();
		}
		ClassMembers members = list.get(position);
		// A new ImageLoader1 is built on each bind; the photo URL is USERPHOTOURL followed by the
		// member's stored photo value.
		ImageLoader1 imageLoader = new ImageLoader1(cx);
		imageLoader.DisplayImage( URLs.USERPHOTOURL
				+ members.getMemberPhoto(), hv.userphoto);
		// Authority 1 shows the admin label; any other value uses GONE so the label takes no
		// space.
		if (members.getAuthority() == 1) {
			hv.admin.setVisibility(View.VISIBLE);
		} else {
			hv.admin.setVisibility(View.GONE);
		}
		hv.username.setText(members.getMemberName());
		// The delete button is always hidden with INVISIBLE, which keeps its space in the row.
		hv.member_del.setVisibility(View.INVISIBLE);
		return contentView;
	}

}
