/*
 * Binds nearby-friend entries into item_friend_list rows with an avatar, nickname, distance, age,
 * a count, a new-count label and a school. Each server field is URL-decoded before display. The
 * distance is scaled into one of three unit strings by range. The age and new-count are inserted
 * into format resources and rendered as HTML, and the avatar path is appended to a fixed host
 * prefix before loading. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.albetia.school.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.school.R;
import com.albetia.school.model.SchoolFriendListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

/**
 * 好友列表适配器
 * 
 */
public class SchoolFriendListAdapter extends SimpleBaseAdapter<SchoolFriendListModel> {

	public SchoolFriendListAdapter(Context context,
			List<SchoolFriendListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Logs the requested position under tag "9" on every getView call, including scrolling.
		Log.i("9","count=="+position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend_list, null);
			holder.imageView = (CircleImageView) convertView
					.findViewById(R.id.civ_friend_list_image);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_friend_list_name);
			holder.distanceTextView = (TextView) convertView
					.findViewById(R.id.tv_friend_list_distance);
			holder.ageTextView = (TextView) convertView
					.findViewById(R.id.tv_friend_list_age);
			holder.numTextView = (TextView) convertView
					.findViewById(R.id.tv_friend_list_num);
			holder.newTextView = (TextView) convertView
					.findViewById(R.id.tv_friend_list_new);
			holder.schoolTextView = (TextView) convertView
					.findViewById(R.id.tv_friend_list_school);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Resets a recycled row to the default head icon, so the previous friend's avatar is
			// not shown while the new one loads.
			holder.imageView.setImageResource(R.drawable.def_headicon);
		}
		SchoolFriendListModel model = list.get(position);
		// The one-argument URLDecoder.decode uses the platform default charset, and it turns "+"
		// into a space.
		holder.nameTextView.setText(URLDecoder.decode(model.getNick_name()));
		int far = 0;
		// An empty distance counts as 0 and falls in the first range; text that is not an integer
		// makes parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(model.getDistance())) {
			far = Integer.parseInt(model.getDistance());
		}
		// The three ranges do not overlap, so exactly one branch sets the text, and integer
		// division truncates: 850 gives "850" with mi, 2500 gives "2" with km, and 25000000 gives
		// "2" with wkm.
		if (far < 1000) {
			holder.distanceTextView.setText(far
					+ context.getString(R.string.mi));
		}
		if (far >= 1000 && far < 10000000) {
			holder.distanceTextView.setText(far / 1000
					+ context.getString(R.string.km));
		}
		if (far >= 10000000) {
			holder.distanceTextView.setText(far / 10000000
					+ context.getString(R.string.wkm));
		}
		// The decoded age fills the friend_list_age format, and Html.fromHtml renders any markup
		// in that resource as styled text; the new-count label below is built the same way.
		String age=String.format(context.getString(R.string.friend_list_age), URLDecoder.decode(model.getAge()));
		holder.ageTextView.setText(Html.fromHtml(age));
		holder.numTextView.setText(URLDecoder.decode(model.getUser_rose_num()));
		String newNum=String.format(context.getString(R.string.friend_list_new), URLDecoder.decode(model.getUser_cp()));
		holder.newTextView.setText(Html.fromHtml(newNum));
		holder.schoolTextView.setText(URLDecoder.decode(model.getUniversity_name()));
		// The avatar path is decoded first and then appended to the fixed host prefix, so an
		// encoded path still forms a usable address.
		imageUtils.loadImage(holder.imageView, "http://admin.campus.example"+URLDecoder.decode(model.getHead_photo()), null);
		return convertView;
	}

	class ViewHolder {
		private CircleImageView imageView;
		private TextView nameTextView;
		private TextView distanceTextView;
		private TextView ageTextView;
		private TextView numTextView;
		private TextView newTextView;
		private TextView schoolTextView;
	}
}
