/*
 * Robolectric test of ClassMemberAdapter rows in a real ListView hosted by a bare Activity. list()
 * and photo() are static so CourseAssessListAdapterTest reuses them. photo polls the first row's
 * image until its intrinsic width matches: 8 for a loaded photo, 16 for the fallback image.
 */
package com.veldelin.ui.activity.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.*;
import com.veldelin.host.Host;
import com.veldelin.ui.message.db.ClassMembers;
import com.zhufeng.cn.R;
import java.util.*;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ClassMemberAdapterTest {

	@Test // members: name, admin badge only for authority 1, photo, delete hidden; a reused row without a photo falls back
	public void rowsShowMembers() throws Exception {
		ListView list = list();
		ClassMemberAdapter adapter = new ClassMemberAdapter(list.getContext());
		List<ClassMembers> members = new ArrayList<ClassMembers>();
		for (int i = 0; i < 2; i++) {
			members.add(new ClassMembers());
			members.get(i).memeberName = "成员" + i;
			members.get(i).memberPhoto = "m" + (i + 1) + ".png";
			// authority 1 - i gives row 0 authority 1 and row 1 authority 0. Only row 0 may show
			// the admin badge; row 1's badge is GONE.
			members.get(i).authority = 1 - i;
		}
		adapter.setList(members);
		list.setAdapter(adapter);
		Host.waitFor(photo(list, 8));
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i);
			assertEquals("成员" + i, ((TextView) row.findViewById(R.id.username)).getText().toString());
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.admin).getVisibility());
			assertEquals(View.INVISIBLE, row.findViewById(R.id.member_del).getVisibility());
		}
		// Emptying row 0's photo and rebinding reuses the row that already shows an 8-wide photo.
		// The width must change to the fallback's 16 instead of keeping the old image.
		members.get(0).memberPhoto = "";
		adapter.notifyDataSetChanged();
		Host.waitFor(photo(list, 16));
	}

	static ListView list() {
		// Host.server() is called first so photo requests made during binding have a server to
		// reach.
		Host.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		// Making the list the content view lets it lay out rows, without which getChildAt finds
		// none.
		activity.setContentView(list);
		return list;
	}

	static Callable<Boolean> photo(ListView list, int width) {
		return new Callable<Boolean>() {
			public Boolean call() {
				View row = list.getChildAt(0);
				// The row check lets the poll return false instead of throwing while the list has
				// not laid out yet.
				return row != null && ((ImageView) row.findViewById(R.id.userphoto)).getDrawable().getIntrinsicWidth() == width;
			}
		};
	}
}
