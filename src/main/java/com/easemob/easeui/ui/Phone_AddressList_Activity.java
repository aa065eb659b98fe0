/*
 * Lists people from the phone's address book who have an account on the app server but are not yet
 * chat contacts. onCreate reads every phone number into list, then starts a background thread that
 * fetches the current chat contacts and posts one lookup request per number. Each reply is
 * filtered against those contacts and, on a match, added to nameList, which the adapter displays.
 * The shared replies counter detects when every request has answered, with success or error, and
 * only then closes the loading dialog and refreshes the list.
 */
package com.easemob.easeui.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.Bean.Phone_AdressList_AdapterBean;
import com.easemob.easeui.Bean.RenInformationBean;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.Phone_AddressList_Adapter;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.LoadingDialog;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Phone_AddressList_Activity extends BaseActivity {
    /**
     * Rows shown by the adapter, filled only by the lookup callbacks.
     */
    private ArrayList<Phone_AdressList_AdapterBean> nameList;
    /**
     * Every number read from the address book; its size is the number of replies to wait for.
     */
    private List<PhoneInfo> list;
    private ListView listView;
    private EaseTitleBar easeTitleBar;
    Phone_AddressList_Adapter adapter;
    private List<String> usernames;
    /**
     * Per-reply scratch value: set when the looked-up number is already a contact, and reset after
     * each reply.
     */
    private boolean flag = false;
    private LoadingDialog progressDialog = null;
    private RenInformationBean renInformationBean;
    /**
     * Count of answered lookups; when it equals list.size() the loading dialog closes.
     */
    private int replies = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone__address_list);
        easeTitleBar = (EaseTitleBar) findViewById(R.id.my_newfriends_phone_ease);
        listView = (ListView) findViewById(R.id.my_newfriends_phone_listview);
        // Must run before the thread starts, because the thread reads list straight away.
        getPhoneNumberFromMobile();
        nameList = new ArrayList<>();
        adapter = new Phone_AddressList_Adapter(this, nameList);
        listView.setAdapter(adapter);
        progressDialog = LoadingDialog.createDialog(this);
        progressDialog.setMessage("小主，小子正在努力加载中");
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // This contact lookup runs off the main thread; if it fails, an empty list is
                    // used, so every registered number is then offered.
                    usernames = EMContactManager.getInstance().getContactUserNames();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    usernames = new ArrayList<String>();
                } finally {
                    // With no numbers no request is sent, so no reply could ever close the dialog;
                    // it is closed here instead.
                    if (list.size() == 0) {
                        progressDialog.dismiss();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // name holds the phone number, not a person's name, and is what the
                        // contact usernames are compared against.
                        final String name = list.get(i).getNumber();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("phone", name);
                        final SyncUrils su = new SyncUrils("http://app-server.example/cms/install_package/api/app_grzl(2).php", map, "POST");
                        su.execute();
                        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
                            @Override
                            public void sussce(Object response) {
                                renInformationBean = null;
                                try {
                                    renInformationBean = GsonParser.getInstance().parserJson(response.toString(), RenInformationBean.class);
                                    // numbers that are already contacts are not listed
                                    for (int i = 0; i < usernames.size(); i++) {
                                        if (usernames.get(i).equals(name)) {
                                            flag = true;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // A row is added only when the number is not a contact,
                                    // parsing worked and the server reports status 1.
                                    if (!flag && renInformationBean != null && renInformationBean.getStatus() == 1) {
                                        String nameString = renInformationBean.getData().get(0).getNc();
                                        // The nickname is preferred; if it is missing or empty,
                                        // the les field is shown instead.
                                        if (nameString == null || nameString.equals("")) {
                                            nameString = renInformationBean.getData().get(0).getLes();
                                        }
                                        Phone_AdressList_AdapterBean bean = new Phone_AdressList_AdapterBean(renInformationBean.getData().get(0).getTx(), nameString, name);
                                        nameList.add(bean);
                                    }
                                    flag = false;
                                    // For example, with 3 numbers the third reply takes replies
                                    // from 2 to 3, which equals list.size(), so the list redraws
                                    // once with every row collected.
                                    if (++replies == list.size()) {
                                        progressDialog.dismiss();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void error(Object... error) {
                                // Failed lookups count toward the total too; otherwise one error
                                // would leave the dialog open.
                                if (++replies == list.size()) {
                                    progressDialog.dismiss();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Queries every phone row of the address book and stores each display name and number as a
     * PhoneInfo in list. A contact with two numbers gives two entries.
     */
    public List<PhoneInfo> getPhoneNumberFromMobile() {
        list = new ArrayList<PhoneInfo>();
        // 得到ContentResolver对象
        ContentResolver cr = getContentResolver();

        // 取得电话本中开始一项的光标
        Cursor cursor = cr.query(Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            // 取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
            String name = cursor.getString(nameFieldColumnIndex);
            // 取得电话号码
            int numberFieldColumnIndex = cursor.getColumnIndex(Phone.NUMBER);
            String number = cursor.getString(numberFieldColumnIndex);
            PhoneInfo phoneInfo = new PhoneInfo(name, number);
            list.add(phoneInfo);
        }
        // The cursor is closed once the rows are read, so the query does not keep holding it open.
        cursor.close();
        return list;
    }

    /**
     * Pairs the display name with the number of one address-book row.
     */
    public class PhoneInfo {
        private String name;
        private String number;

        public PhoneInfo(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }
    }
}
