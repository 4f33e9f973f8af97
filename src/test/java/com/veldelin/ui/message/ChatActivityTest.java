/*
 * Robolectric test that ChatActivity shows messages delivered through CoreService. The created
 * service's own binder is registered for binding, so the activity binds to this instance, which
 * the test then drives with onStartCommand.
 */
package com.veldelin.ui.message;

import android.app.Application;
import android.content.*;
import android.widget.TextView;
import com.veldelin.host.Host;
import com.veldelin.service.CoreService;
import com.zhufeng.cn.R;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test // chat: CoreService messages show in turn; "stop" does no harm
	public void messagesShowInTurn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CoreService service = Robolectric.buildService(CoreService.class).create().get();
		// Without this registration, bindService would not hand back service.onBind, and messages
		// sent to this instance could not reach the activity.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class), service.onBind(null));
		TextView text = (TextView) Robolectric.buildActivity(ChatActivity.class).setup().get().findViewById(R.id.chat_msg);
		for (String msg : new String[] { "你好", "再见" }) {
			// A "stop" command goes before each message, so the second message also shows that
			// stopping does not block later deliveries.
			service.onStartCommand(new Intent("stop"), 0, 1);
			service.onStartCommand(new Intent("ACTION_COME_NEW_MESSAGE_IN_CHATTING").putExtra("msg", msg), 0, 2);
			Host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The text must equal the latest message alone, so "再见" replaces "你好" rather
					// than being appended to it.
					return msg.equals(text.getText().toString());
				}
			});
		}
	}
}
