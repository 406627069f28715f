/*
 * Manual harness for AccountStorage. The first button saves an account built from the nickname and
 * token fields plus fixed placeholder values, and the second shows the history list filled from
 * getHistoryUsers. The list starts hidden and saving hides it again, so it is visible only after a
 * load.
 */
package com.cmcm.cn.loginsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.view.AccountAdapter;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity {

	private Button			saveButton;
	private Button			loadButton;
	private ListView		historyList;
	private EditText		nicknameEdit;
	private EditText		tokenEdit;
	
	/**
	 * The empty list the adapter starts with; each load replaces the adapter's data through
	 * setAccounts.
	 */
	private List<UserInfoBean> userList = new ArrayList<UserInfoBean>();
	private AccountAdapter	historyAdapter;
	private boolean historyVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historylistview);
	 	saveButton = findViewById(R.id.button1);
	 	loadButton = findViewById(R.id.button2);
	 	historyList = findViewById(R.id.historylist);
	 	historyList.setVisibility(View.GONE);
	 	nicknameEdit = findViewById(R.id.editText2);
	 	tokenEdit = findViewById(R.id.editText3);
	 	historyAdapter = new AccountAdapter(TestActivity.this,userList);
		historyList.setAdapter(historyAdapter);
	 	
	 	saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nickname = nicknameEdit.getText().toString();
				String token = tokenEdit.getText().toString();
				
				// Only the nickname and token come from the form. Every other field is a fixed
				// placeholder, so all saved accounts share those values.
				UserInfoBean currentUser = new UserInfoBean();
				currentUser.setToken(token);
				currentUser.setGender("2");
				currentUser.setLocation("3");
				currentUser.setNickName(nickname);
				currentUser.setHeadIconUrl("99999");
				currentUser.setAccountId("6");
				currentUser.setLoginType(1);
				currentUser.setHeadSid("1");
				currentUser.setHeadSid("2");
				AccountStorage.getInstance(TestActivity.this).saveAccount(currentUser);
				historyList.setVisibility(View.GONE);
				Toast.makeText(TestActivity.this, "登录成功，请查看ExampleApp", Toast.LENGTH_LONG).show();
			}
		});
	 	
	 	loadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				historyList.setVisibility(View.VISIBLE);
				// History is read again on every tap, and notifyDataSetChanged makes the ListView
				// redraw with the new accounts.
				historyAdapter.setAccounts(AccountStorage.getInstance(TestActivity.this).getHistoryUsers());
				historyAdapter.notifyDataSetChanged();
				Toast.makeText(TestActivity.this, "退出登录成功，请查看历史记录", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void fillTestHistory()
	{
		
		for (int i = 0; i <10 ; i++)
		{
			UserInfoBean testUser = new UserInfoBean();
			testUser.setToken("1");
			testUser.setGender("2");
			testUser.setLocation("3");
			testUser.setNickName("4");
			testUser.setHeadIconUrl("99999");
			testUser.setAccountId("6");
			testUser.setLoginType(1);
			testUser.setHeadSid("1");
			testUser.setHeadSid("2");
			userList.add(testUser);
		}
	}
}
