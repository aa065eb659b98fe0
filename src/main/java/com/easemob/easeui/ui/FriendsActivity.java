/*
 * Shows a checkable list of users and, on confirm, applies the checked ones to a chat group. The
 * intent extras "group" and "type" decide the work: initView stores them, builds an empty list and
 * adapter, starts initAddress and starts a thread that fetches the group while a progress dialog
 * shows. Background threads post to mHandler: message 0 closes the dialog, and message 1 carries
 * usernames that are each resolved through a profile request into an EaseUser appended to the
 * shared list. The right title button reads the adapter's checked flags, then adds or invites the
 * checked users not yet in the group, removes those that are, or returns them to the caller.
 */
package com.easemob.easeui.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.Bean.FriendsBean;
import com.easemob.easeui.Bean.ListGroupBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.Friends_ListView_Adapter;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FriendsActivity extends BaseActivity{
	private ListView listView;
	private EaseTitleBar easetitle;
	private Friends_ListView_Adapter adapter;
	private List<EaseUser> list;
	/**
	 * Group id from the "group" extra, sent as "groupid" to the backend and passed to the chat
	 * group calls.
	 */
	private String group;
	/**
	 * Set by the thread started in initView; it stays null if that fetch throws, and confirm then
	 * treats the member list as empty.
	 */
	private EMGroup group_infor;
	/**
	 * Mode from the "type" extra: "tren" lists group members for removal, "yaoqing" and
	 * "yaoqinggroup" add or invite, "create" returns the selection to the caller.
	 */
	private String type;
	/**
	 * Usernames of the checked rows, in the same order as listItemID; filled on confirm and read
	 * by the invite and removal callbacks.
	 */
	private String name[];
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_listview);
		initView();
		initListener();
	}
	/**
	 * Picks the source of usernames on a worker thread, so the network and contact calls stay off
	 * the UI thread; both paths end by posting message 1 with a list of names to mHandler.
	 */
	public void initAddress(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Outside "tren" the names come from the local contact list; in "tren" they
					// are the phones of the group's members as reported by the backend.
					if(!type.equals("tren")){
						final List<String> usernames = EMContactManager.getInstance()
								.getContactUserNames();
						Message msg = new Message();
						msg.what = 1;
						msg.obj = usernames;
						mHandler.sendMessage(msg);
					}else{
						Map<String, String> map = new HashMap<>();
						map.put("groupid", group);
						SyncUrils su = new SyncUrils(
								"http://group-service.example/api21/index.php/api/group/getGroupMember", map, "POST");
						su.execute();
						su.setOnResponseListener(new SyncUrils.OnResponseListener() {
							@Override
							public void sussce(Object obj) {

								final ArrayList<String> listMember = new ArrayList<String>();
								try {
									ListGroupBean listGroupBean = GsonParser.getInstance()
											.parserJson(obj.toString(), ListGroupBean.class);
									// Only status 1 fills the list; any other status still sends
									// an empty list from the finally block.
									if (listGroupBean.getStatus() == 1) {
										for (int i = 0; i<listGroupBean.getData().size(); i++){
											listMember.add(listGroupBean.getData().get(i).getPhone());

										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = listMember;
									mHandler.sendMessage(msg);

								}

							}

							@Override
							public void error(Object... obj) {

							}
						});
					}

				} catch (EaseMobException e) {
					// Only the chat SDK exception from the contact lookup is caught here; it is
					// logged and no message is posted.
					Log.v("Lean", e.getMessage() + "  " + e.getErrorCode());
				}
			}
		}).start();
	}
	public void initView(){
		// The extras are read before initAddress runs, because its thread reads type and group.
		group=getIntent().getStringExtra("group");
		type=getIntent().getStringExtra("type");
		listView=(ListView)findViewById(R.id.friends_listview_activity);
		easetitle=(EaseTitleBar)findViewById(R.id.friends_listview_title);
		list=new ArrayList<EaseUser>();
		adapter=new Friends_ListView_Adapter(FriendsActivity.this,list);
		listView.setAdapter(adapter);
		easetitle.setLeftImageResource(R.drawable.leftjiaotou);
		easetitle.setRightImageResource(R.drawable.btn_ok);
		initAddress();
		// The dialog is closed only by message 0, which the thread below posts from its finally
		// block, so it closes whether or not the group fetch succeeds.
		dialog=ProgressDialog.show(FriendsActivity.this, "加载中...", "正在搜寻。。。。请稍后！");
		new Thread(){
			public void run(){
				try {
					group_infor= EMGroupManager.getInstance().getGroupFromServer(group);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				finally {
					Message message=new Message();
					message.what=0;
					mHandler.sendMessage(message);
				}
			}

		}.start();



	}
	public void initListener(){
		easetitle.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		easetitle.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Rebuilt on every click from the adapter's per-row flags; each stored index is a
			// position in list.
			listItemID.clear();
				for (int j = 0; j <adapter.mChecked.size() ; j++) {
					if (adapter.mChecked.get(j)) {
						listItemID.add(j);
					}
				}
				// With nothing checked the screen shows a toast and closes without any request.
				if(listItemID.size() == 0){
					Toast.makeText(FriendsActivity.this, "没有选中任何记录", Toast.LENGTH_SHORT).show();
					finish();
				}else{
				List<String> listMember =group_infor == null ? new ArrayList<String>() : group_infor.getMembers();
				name=new String[listItemID.size()];
					for (int j = 0; j <listItemID.size(); j++) {
						// name[j] is set to the row's username as soon as any member differs from
						// it; it stays null when the member list is empty or holds only that user.
						for (int k = 0; k < listMember.size(); k++) {
							if(!list.get(listItemID.get(j)).getUsername().equals(listMember.get(k))){
							name[j]=list.get(listItemID.get(j)).getUsername();
							}
						}

					}
					// The invite path fetches the member phones from the backend again and keeps
					// only the selected names not among them. Example: selected [A, B] with
					// members [B, C] gives newName [A].
					if(type.equals("yaoqing") ||type.equals("yaoqinggroup")){

						Map<String, String> map = new HashMap<>();
						map.put("groupid", group);
						SyncUrils su = new SyncUrils(
								"http://group-service.example/api21/index.php/api/group/getGroupMember", map, "POST");
						su.execute();
						su.setOnResponseListener(new SyncUrils.OnResponseListener() {
							@Override
							public void sussce(Object obj) {
								final ArrayList<String> listMember = new ArrayList<String>();
								try {
									ListGroupBean listGroupBean = GsonParser.getInstance()
											.parserJson(obj.toString(), ListGroupBean.class);
									if (listGroupBean.getStatus() == 1) {
										for (int i = 0; i < listGroupBean.getData().size(); i++) {
											listMember.add(listGroupBean.getData().get(i).getPhone());
											Log.i("aa", "name2: " + listGroupBean.getData().get(i).getPhone());

										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									ArrayList<String> listMeber = new ArrayList<String>();
									for (int k = 0; k < name.length; k++) {
										if (!listMember.contains(name[k])) {
											listMeber.add(name[k]);

										}
									}
									newName = new String[listMeber.size()];
									for (int j = 0; j < listMeber.size(); j++) {
										newName[j] = listMeber.get(j);
										Log.i("aa", "name: " + listMeber.get(j));
									}
									new Thread() {
										public void run() {
											try {
												// "yaoqing" adds the users directly; "yaoqinggroup"
												// sends invitations with a null reason.
												if (type.equals("yaoqing")) {
													EMGroupManager.getInstance().addUsersToGroup(group, newName);
												} else {
													EMGroupManager.getInstance().inviteUser(group, newName, null);
												}


											} catch (EaseMobException e) {
												e.printStackTrace();
											} finally {
												// Runs after the chat call whether it succeeded or
												// threw: each new member is posted to the backend
												// join endpoint. If newName is empty, no request is
												// made and nothing opens the group screen.
												for (int i = 0; i <newName.length ; i++) {
													Map<String, String>map = new HashMap<String, String>();
													map.put("groupid",group);
													map.put("phone",newName[i]);
													SyncUrils su = new SyncUrils("http://group-service.example/api21/index.php/api/group/joinGroupMember", map,"POST");
													su.execute();
													final int finalI = i;
													su.setOnResponseListener(new SyncUrils.OnResponseListener() {
														@Override
														public void sussce(Object obj) {
															// The check uses the request's index, so it is the
															// success of the last request that opens the group
															// screen, whether or not the earlier ones have
															// answered.
															if(finalI == newName.length-1){
																Intent intent = new Intent(FriendsActivity.this, Grounp_Infor_Activity.class);
																intent.putExtra("chat_user_id", group);
																startActivity(intent);
																finish();

															}
														}

														@Override
														public void error(Object... obj) {

															Toast.makeText(FriendsActivity.this,"邀请好友失败" ,Toast.LENGTH_SHORT).show();
														}
													});
												}

											}
										}


									}.start();
								}
							}

							@Override
							public void error(Object... obj) {

							}
						});
						}else if(type.equals("tren")){
					Map<String, String> map = new HashMap<>();
				   map.put("groupid", group);
					SyncUrils su = new SyncUrils(
							"http://group-service.example/api21/index.php/api/group/getGroupMember", map, "POST");
					su.execute();
					su.setOnResponseListener(new SyncUrils.OnResponseListener() {
						@Override
						public void sussce(Object obj) {

						   final ArrayList<String> listMember = new ArrayList<String>();
							try {
								ListGroupBean listGroupBean = GsonParser.getInstance()
										.parserJson(obj.toString(), ListGroupBean.class);
								if (listGroupBean.getStatus() == 1) {
									for (int i = 0; i<listGroupBean.getData().size(); i++){
										listMember.add(listGroupBean.getData().get(i).getPhone());

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally {
								// Keeps the selected names that are current members. Example:
								// selected [A, B] with members [B, C] gives [B]; a phone listed
								// twice by the backend adds its name twice.
								ArrayList<String> listMeber=new ArrayList<String>();
								for (int i = 0; i < listMember.size(); i++) {
									for(int k=0; k<name.length ;k++){
										if(name[k].equals(listMember.get(i))){
											listMeber.add(name[k]);

										}
									}
								}
								newName = new String[listMeber.size()];
								for (int j = 0; j <listMeber.size() ; j++) {
									newName[j]=listMeber.get(j);
								}
								new Thread(){
									public void run(){

										// Each user is removed one at a time; the finally block
										// posts the backend delete even when the chat removal
										// throws, so the backend list is updated either way.
										for (int i = 0; i < newName.length; i++) {
											try {
												EMGroupManager.getInstance().removeUserFromGroup(group,newName[i]);
											} catch (EaseMobException e) {
												e.printStackTrace();
											} finally{
												Map<String, String>map = new HashMap<String, String>();
												map.put("groupid",group);
												map.put("phone",newName[i]);
												SyncUrils su = new SyncUrils("http://group-service.example/api21/index.php/api/group/deleteGroupMember", map,"POST");
												su.execute();
												final int finalI = i;
												su.setOnResponseListener(new SyncUrils.OnResponseListener() {
													@Override
													public void sussce(Object obj) {
															if(finalI == newName.length-1){
																Intent intent = new Intent(FriendsActivity.this, Grounp_Infor_Activity.class);
																intent.putExtra("chat_user_id", group);
																startActivity(intent);
																finish();
														}
													}

													@Override
													public void error(Object... obj) {
														Toast.makeText(FriendsActivity.this,"邀请好友失败" ,Toast.LENGTH_SHORT).show();
													}
												});
											}
										}


									}
								}.start();
							}

						}

						@Override
						public void error(Object... obj) {

						}
					});
				}else if(type.equals("create")){

					// Create mode uses the checked rows' usernames directly, not the name array,
					// and returns them under "list" with result code 3.
					ArrayList<String> newList=new ArrayList<String>();
          for (int i = 0; i <listItemID.size() ; i++) {
						newList.add(list.get(listItemID.get(i)).getUsername());
					}
					Intent intent=new Intent();
					intent.setClass(FriendsActivity.this, com.easemob.easeui.ui.CreateGroupActivity.class);
					intent.putStringArrayListExtra("list",newList);
					setResult(3,intent);
				}
					// Reached for every type right after the requests above are dispatched, so the
					// screen closes at once; those pending callbacks are what later open the group
					// screen.
					finish();
				}
			}
		});

	}
	/**
	 * Positions of the checked rows, cleared and refilled on each confirm.
	 */
	private List<Integer> listItemID=new ArrayList<Integer>();
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * can touch the dialog, the list and the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==0){
				dialog.dismiss();
			}
			// Each username triggers its own profile request, so rows are appended in response
			// order, not in the order of the names.
			if(msg.what==1){
				List<String> userName = (List<String>) msg.obj;
				for (String userSelect: userName){
					Map<String, String>map = new HashMap<String, String>();
					map.put("userPhone",EMChatManager.getInstance().getCurrentUser());
					map.put("friendPhone",userSelect);
					SyncUrils su = new SyncUrils("http://profile-service.example/cms/install_package/api/getFriends.php", map,"POST");
					su.execute();
					su.setOnResponseListener(new SyncUrils.OnResponseListener() {
						@Override
						public void sussce(Object obj) {
							try {
								FriendsBean friendsBean = GsonParser.getInstance().parserJson(obj.toString(), FriendsBean.class);
								if(friendsBean.getStatus()==1){
									String TX ;
									String name;
									// The display name prefers the friend remark, then the "nc"
									// value, then the "les" value; the avatar is always the "tx"
									// value.
									if(friendsBean.getData().get(0).getRemarks()!=null && ! friendsBean.getData().get(0).getRemarks().equals("") ){
										TX = friendsBean.getData().get(0).getTx();
										name = friendsBean.getData().get(0).getRemarks().toString();
									}else{
										if(friendsBean.getData().get(0).getNc()== null || friendsBean.getData().get(0).getNc().equals("")){
											TX = friendsBean.getData().get(0).getTx();
											name = friendsBean.getData().get(0).getLes();
										}else{
											TX = friendsBean.getData().get(0).getTx();
											name = friendsBean.getData().get(0).getNc();
										}
									}
									// The username is both the constructor argument and the
									// username field, and confirm later reads it back by row
									// position.
									EaseUser easeUser =new EaseUser(userSelect);
									easeUser.setUsername(userSelect);
									easeUser.setNick(name);
									easeUser.setAvatar(TX);
									list.add(easeUser);
								}else{
									// Not a friend entry: fall back to the user's public profile
									Map<String, String>map = new HashMap<String, String>();
									map.put("phone",userSelect);
									SyncUrils su = new SyncUrils("http://profile-service.example/cms/install_package/api/app_grzl(2).php", map,"POST");
									su.execute();
									su.setOnResponseListener(new SyncUrils.OnResponseListener() {
										@Override
										public void sussce(Object obj) {
											try {

												String  TX = "";
												String  name = "";
												RenInformationBean ren = GsonParser.getInstance().parserJson(obj.toString(),RenInformationBean.class);
												// When status is not 1 the user is still added, with
												// an empty nick and an empty avatar.
												if(ren.getStatus() == 1 ){
													if(ren.getData().get(0).getNc()==null || ren.getData().get(0).getNc().equals("")){
														TX = ren.getData().get(0).getTx();
														name = ren.getData().get(0).getLes();
													}else{
														TX = ren.getData().get(0).getTx();
														name = ren.getData().get(0).getNc();
													}
												}
												EaseUser easeUser =new EaseUser(userSelect);
												easeUser.setUsername(userSelect);
												easeUser.setNick(name);
												easeUser.setAvatar(TX);
												list.add(easeUser);
												// This nested response arrives after the outer
												// finally has already notified, so it must refresh
												// the adapter itself for the added row.
												adapter.notifyDataSetChanged();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void error(Object... obj) {

										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Refreshes the list after every friend response, including failed
								// parses and the fallback branch, which adds its row later.
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void error(Object... obj) {
                            
						}
					});
				}
			}
		}
	};
	/**
	 * Filled inside the invite and removal callbacks and then read by their threads and responses,
	 * so a second confirm before those finish replaces the array they read.
	 */
	String newName[];


}
