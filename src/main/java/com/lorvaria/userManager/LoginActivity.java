/*
 * One screen for both login and register, switched by registerMode. submit checks the fields,
 * builds a GET URL through ApiParser, and sends it on the shared Volley queue. The response is
 * parsed according to the mode. A successful registration returns to login mode. A successful
 * login stores the user and token, broadcasts the login, and closes the screen.
 */
package com.lorvaria.userManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.ToastUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvaria.app.R;

import org.json.JSONObject;

/**
 * 用户登录/注册。登录成功后保存到"baoleizhiye"并发送广播cn.lorvaria.LOGIN
 */
public class LoginActivity extends Activity {

	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText emailEdit;
	private Button submitButton;
	private TextView titleText;
	private TextView switchText;
	/**
	 * Starts false, and onCreate leaves the layout's initial state alone, so the view setup done
	 * by setRegisterMode first runs on the first toggle.
	 */
	private boolean registerMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		usernameEdit = (EditText) findViewById(R.id.et_username);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		emailEdit = (EditText) findViewById(R.id.et_email);
		submitButton = (Button) findViewById(R.id.btn_login);
		titleText = (TextView) findViewById(R.id.tv_title);
		switchText = (TextView) findViewById(R.id.tv_register);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		switchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRegisterMode(!registerMode);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Email is shown only in register mode, and the title, button and switch text follow the mode.
	 */
	private void setRegisterMode(boolean register) {
		registerMode = register;
		emailEdit.setVisibility(register ? View.VISIBLE : View.GONE);
		titleText.setText(register ? "用户注册" : "用户登录");
		submitButton.setText(register ? "注册" : "登录");
		switchText.setText(register ? "已有账号？立即登录" : "没有账号？立即注册");
	}

	private void submit() {
		// Final so that the response callback can store it as the name after login.
		final String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		// Fields are trimmed first, so input made only of spaces counts as empty.
		if (username.length() == 0 || password.length() == 0) {
			ToastUtil.show(this, "用户名和密码不能为空");
			return;
		}
		// Email is required only when registering; in login mode it is read but never sent.
		if (registerMode && email.length() == 0) {
			ToastUtil.show(this, "请输入邮箱");
			return;
		}
		// Each value is percent-encoded with Uri.encode before ApiParser places it in the URL.
		String url = registerMode
				? ApiParser.buildRegisterUrl(new String[][] { { "username", Uri.encode(username) },
						{ "password", Uri.encode(password) }, { "email", Uri.encode(email) } })
				: ApiParser.buildLoginUrl(new String[][] { { "username", Uri.encode(username) },
						{ "password", Uri.encode(password) } });
		MainApplication.requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// registerMode is read when the response arrives, not when the request was sent.
				if (registerMode) {
					// The register result holds a status in slot 0, with a value above 0 meaning
					// success, and the message to show in slot 1.
					Object[] result = ApiParser.parseRegisterResult(response);
					ToastUtil.show(LoginActivity.this, (String) result[1]);
					if ((Integer) result[0] > 0) {
						setRegisterMode(false);
					}
				} else {
					// The login result holds the status in slot 0, with 1 meaning success, the
					// user id as a string in slot 1, and the message in slot 2.
					Object[] result = ApiParser.parseLoginResult(response);
					ToastUtil.show(LoginActivity.this, (String) result[2]);
					if ((Integer) result[0] == 1) {
						// The same username goes under both name and userName, and the token is
						// taken from the info object of the raw response.
						getSharedPreferences("baoleizhiye", MODE_PRIVATE).edit()
								.putInt("uid", Integer.parseInt((String) result[1]))
								.putString("name", username).putString("userName", username)
								.putString("token", response.optJSONObject("info").optString("token"))
								.putBoolean("isAutoLogin", true).commit();
						// The token is also written to the config preferences as loginToken.
						getSharedPreferences("config", MODE_PRIVATE).edit()
								.putString("loginToken", response.optJSONObject("info").optString("token")).commit();
						// Sent through LocalBroadcastManager, so only receivers registered in this
						// app hear it.
						LocalBroadcastManager.getInstance(LoginActivity.this)
								.sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
						finish();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley error, including a server error, shows the same network message.
				ToastUtil.show(LoginActivity.this, "网络连接失败，请检查网络是否正常");
			}
		}));
	}
}
