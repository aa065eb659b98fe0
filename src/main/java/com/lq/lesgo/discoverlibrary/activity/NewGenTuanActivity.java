/*
 * Lists group tours for the current chat user and lets a title-bar popup menu narrow them by
 * category. initView wires the title bar, the popup and the row click handler, then posts a
 * request. On success, the callback turns each returned entry into a NewGenTuanBean, appends it to
 * list, and binds a NewGenTuanAdapter. newData builds a filtered copy of list for a category code,
 * retitles the screen and rebinds the ListView. shownList follows whichever list is bound, so row
 * clicks resolve positions against the rows actually on screen.
 */
package com.lq.lesgo.discoverlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.ui.BaseActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanBean;
import com.lq.lesgo.discoverlibrary.Bean.NewGenTuanMainBean;
import com.lq.lesgo.discoverlibrary.R;
import com.lq.lesgo.discoverlibrary.adapter.NewGenTuanAdapter;
import com.lq.lesgo.discoverlibrary.weight.GenTuanPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 *   组团游
 */
public class NewGenTuanActivity extends BaseActivity{
    EaseTitleBar easeTitleBar;
    ListView listView;
    /**
     * Holds every tour from the response. Only the success callback in initView adds to it, and
     * newData only reads it, so it always keeps the full unfiltered set.
     */
    private  ArrayList<NewGenTuanBean> list=new ArrayList<>();
    // the list currently bound to the ListView (all items or a filtered subset)
    private  ArrayList<NewGenTuanBean> shownList=list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gentuan);
        initView();
    }


    public  void  initView(){
        easeTitleBar=(EaseTitleBar)findViewById(R.id.activity_new_gentuan_ease);
        listView=(ListView)findViewById(R.id.activity_new_gentuan_list);
        easeTitleBar.setTitle("组团游");
        easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             finish();
            }
        });
        easeTitleBar.setRightImageResource(R.drawable.infor);
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap. Each of its four entries calls newData with a
                // category code ("4", "2", "1" or "3") and then dismisses the popup.
                final GenTuanPopWindow genTuanPopWindow=new GenTuanPopWindow(NewGenTuanActivity.this);
                genTuanPopWindow.showPopupWindow(easeTitleBar.getRightImage());
                genTuanPopWindow.setGentuanClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newData("4");
                        genTuanPopWindow.dismiss();
                    }
                });
                genTuanPopWindow.setZhoubianClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newData("2");
                        genTuanPopWindow.dismiss();
                    }
                });
                genTuanPopWindow.setZhutiClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newData("1");
                        genTuanPopWindow.dismiss();
                    }
                });
                genTuanPopWindow.setZijiaClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newData("3");
                        genTuanPopWindow.dismiss();
                    }
                });

            }
        });

        // This listener is set before any data arrives. Until a filter is chosen, shownList is
        // list itself, so positions index the full set; after newData they index the filtered
        // copy.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                  Intent intent=new Intent(NewGenTuanActivity.this, NewTuanYouInforActivity.class);
                  intent.putExtra("id",shownList.get(i).getId());
                  intent.putExtra("list", shownList.get(i).getPhoneList());
                  intent.putExtra("url", shownList.get(i).getPath());
                  intent.putExtra("boolean", shownList.get(i).getStatus());
                  intent.putExtra("allnum", shownList.get(i).getAllNum());
                  intent.putExtra("nownum", shownList.get(i).getNowNum());
                  startActivity(intent);
            }
        });
        // The server identifies the user by the "phone" field, filled with the current chat user
        // name from EMChatManager.
        final   Map<String, String> map = new HashMap<String, String>();
        map.put("phone", EMChatManager.getInstance().getCurrentUser());
        final SyncUrils su = new SyncUrils("http://www.app-backend.example/api21/index.php/Api/GroupTour/GroupTourList",map, "POST");
        su.execute();
        su.setOnResponseListener(new SyncUrils.OnResponseListener() {
            @Override
            public void sussce(Object obj) {
                try {
                    final NewGenTuanMainBean bean=GsonParser.getInstance().parserJson(obj.toString(), NewGenTuanMainBean.class);
                          for (int i=0;i<bean.getData().getList().size();i++){
                              // Flattens each tour's phonelist objects into plain phone strings,
                              // passed later as the "list" extra.
                              ArrayList<String>  phoneList=new ArrayList<>();
                              for (int j=0;j<bean.getData().getList().get(i).getPhonelist().size();j++){
                                phoneList.add(bean.getData().getList().get(i).getPhonelist().get(j).getPhone());
                              }
                               // A num of "0" stores status "false" and any other value stores
                               // "true". The two constructor calls differ only in that argument,
                               // which is later sent as the "boolean" extra.
                               if ( bean.getData().getList().get(i).getNum().equals("0")){
                                   NewGenTuanBean gentuan=new NewGenTuanBean(  bean.getData().getList().get(i).getTitle(),
                                           bean.getData().getList().get(i).getShort_detail(),
                                           bean.getData().getList().get(i).getStart_time(),
                                           bean.getData().getList().get(i).getCode(),
                                           bean.getData().getList().get(i).getPrice(),
                                           bean.getData().getList().get(i).getAddress()+"出发",
                                           bean.getData().getList().get(i).getDetail(),
                                           "false",
                                           bean.getData().getList().get(i).getLimit_nums(),
                                           bean.getData().getList().get(i).getCnum(),
                                           bean.getData().getList().get(i).getId(),
                                           phoneList,
                                           ""+ bean.getData().getList().get(i).getCover_photo(),
                                             bean.getData().getList().get(i).getLabel_type()+""
                                 );
                                   // Tours are appended in response order, so adapter positions
                                   // match the server's ordering.
                                   list.add(gentuan);
                               }else{
                                   NewGenTuanBean gentuan=new NewGenTuanBean(  bean.getData().getList().get(i).getTitle(),
                                           bean.getData().getList().get(i).getShort_detail(),
                                           bean.getData().getList().get(i).getStart_time(),
                                           bean.getData().getList().get(i).getCode(),
                                           bean.getData().getList().get(i).getPrice(),
                                           bean.getData().getList().get(i).getAddress()+"出发",
                                           bean.getData().getList().get(i).getDetail(),
                                           "true",
                                           bean.getData().getList().get(i).getLimit_nums(),
                                           bean.getData().getList().get(i).getCnum(),
                                           bean.getData().getList().get(i).getId(),
                                           phoneList,
                                           ""+ bean.getData().getList().get(i).getCover_photo(),
                                            bean.getData().getList().get(i).getLabel_type()+""
                                   );
                                   list.add(gentuan);
                               }

                         }
                } catch (JSONException e) {
                    // If parsing fails partway through the loop, list keeps the tours added before
                    // the failure.
                    e.printStackTrace();
                } finally {
                    // The adapter is bound in finally, so it is set even after a JSONException. A
                    // failure before the loop shows an empty list, and a failure mid-loop shows
                    // only the tours converted so far.
                    final NewGenTuanAdapter adapter=new NewGenTuanAdapter(NewGenTuanActivity.this,list);
                    listView.setAdapter(adapter);
                }
            }

            // Request failures are ignored, and the ListView keeps whatever adapter it has.
            @Override
            public void error(Object... obj) {

            }
        });

    }

    /**
     * Always filters from the full list, never from the previous filter, so choosing a second
     * category does not narrow the first. For example, with types 1,2,1,3,4, newData("1") yields
     * two rows, and a later newData("3") yields one.
     */
    public  void  newData(String num){
        ArrayList<NewGenTuanBean> newList=new ArrayList<>();
        for (int i=0;i<list.size();i++){
              if (list.get(i).getType().equals(num)){
                  newList.add(list.get(i));
              }
        }
        // Codes 1 to 4 each set a matching title. Any other code keeps the previous title but
        // still rebinds the filtered list.
        if (num.equals("1")){
             easeTitleBar.setTitle("主题游");
        }else if (num.equals("2")){
            easeTitleBar.setTitle("周边游");
        }
        else if (num.equals("3")){
            easeTitleBar.setTitle("自驾游");
        }else if (num.equals("4")){
            easeTitleBar.setTitle("跟团游");
        }
        // shownList must be updated together with the adapter. Otherwise a click at position 0
        // after filtering would open the first tour of the full list instead of the first shown.
        shownList=newList;
        NewGenTuanAdapter adapter=new NewGenTuanAdapter(NewGenTuanActivity.this,newList);
            listView.setAdapter(adapter);
    }
}
