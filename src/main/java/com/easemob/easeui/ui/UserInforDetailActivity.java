/*
 * Shows a read-only or editable page of seven profile fields: height, weight, zodiac animal, star
 * sign, blood type, education and income. onCreate calls initView, which binds each row container
 * to its value TextView and sets up the title bar. It makes the rows clickable only when the
 * logged-in chat user matches the "chat_user_id" extra. It then posts that id to GET_USER_DETAIL
 * and copies the returned fields into the text views. Tapping a row makes MyOnClickListener build
 * that field's option list and open a MyDeatilAlertDialog, which receives the TextView to show the
 * chosen value.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.Bean.UserDetailBean;
import com.easemob.easeui.R;
import com.easemob.easeui.interUtil.SyncUrils;
import com.easemob.easeui.tools.GsonParser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.MyDeatilAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UserInforDetailActivity extends BaseActivity{

	private EaseTitleBar easeTitleBar;
	/**
	 * Each row container is paired with the TextView declared below it: the row receives the
	 * click, and the TextView holds the value that is shown and handed to the dialog.
	 */
	public RelativeLayout rela_height,rela_weight,rela_animals,rela_constellatory,rela_blood,rela_qualifications,rela_income;
	   
	public TextView tv_height,tv_weight,tv_animals,tv_constellatory,tv_blood,tv_qualifications,tv_income;
	/**
	 * Filled from the intent extra in initView; the owner check and the request read the extra
	 * again directly instead of this field.
	 */
	String userName = "";
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.user_infor_activty);
       initView();
   }

   public void initView() {
	   // getStringExtra returns null when the extra is absent. In that case the owner check below
	   // compares against null, gets false, and leaves every row without a listener.
	   userName = getIntent().getStringExtra("chat_user_id");
       easeTitleBar = (EaseTitleBar)findViewById(R.id.user_infor_ease);
       rela_height = (RelativeLayout)findViewById(R.id.user_infor_height);
       rela_weight = (RelativeLayout)findViewById(R.id.user_infor_weight);
       rela_animals = (RelativeLayout)findViewById(R.id.user_infor_animals);
       rela_constellatory = (RelativeLayout)findViewById(R.id.user_infor_constellatory);
       rela_blood = (RelativeLayout)findViewById(R.id.user_infor_blood_type);
       rela_qualifications = (RelativeLayout)findViewById(R.id.user_infor_qualifications);
       rela_income = (RelativeLayout)findViewById(R.id.user_infor_income);
       
   	 tv_height = (TextView) findViewById(R.id.user_infor_height_vauely);
   	tv_weight = (TextView) findViewById(R.id.user_infor_weight_tv);
   	tv_constellatory = (TextView) findViewById(R.id.user_infor_constellatory_tv);
   	tv_animals = (TextView) findViewById(R.id.user_infor_animals_tv);
   	tv_blood = (TextView) findViewById(R.id.user_infor_blood_type_tv);
   	tv_qualifications = (TextView) findViewById(R.id.user_infor_qualifications_tv);
   	tv_income = (TextView) findViewById(R.id.user_infor_income_tv);
   	
       easeTitleBar.setTitle("更多详细资料");
       easeTitleBar.setLeftImageResource(R.drawable.leftjiaotou);
       // The left arrow only finishes this activity, so nothing on this page is saved on the way
       // out.
       easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
       // Only the owner of the profile may edit the fields
       if (EMChatManager.getInstance().getCurrentUser().equals(getIntent().getStringExtra("chat_user_id"))){
    	  // A single listener instance serves all seven rows and tells them apart by view id in
    	  // its onClick.
    	  MyOnClickListener l = new MyOnClickListener();
    	  rela_height.setOnClickListener(l);
    	  rela_weight.setOnClickListener(l);
    	  rela_constellatory.setOnClickListener(l);
    	  rela_animals.setOnClickListener(l);
    	  rela_blood.setOnClickListener(l);
    	  rela_qualifications.setOnClickListener(l);
    	  rela_income.setOnClickListener(l);
       }
      
       
       // The viewed user's chat id is sent as the value of the "phone" key; it is the only
       // parameter of the request.
       Map<String, String> map = new HashMap<String, String>();
       map.put("phone", getIntent().getStringExtra("chat_user_id"));
       SyncUrils su = new SyncUrils(VariableInter.GET_USER_DETAIL, map, "POST");
       su.execute();
       su.setOnResponseListener(new SyncUrils.OnResponseListener() {
		
		@Override
		public void sussce(Object obj) {
			  try {
              	UserDetailBean detail = GsonParser
                          .getInstance().parserJson(obj.toString(),
                          UserDetailBean.class);
              	// The views change only when status is "1". Each field is null-checked on its own,
              	// so a field missing from the response keeps whatever text the layout already
              	// shows.
              	if (detail.getStatus().equals("1")) {
              		if (detail.getData().getHeight() != null) {
                      		tv_height.setText(detail.getData().getHeight().toString());
              		}
              		if (detail.getData().getWeight()!= null) {
                      		tv_weight.setText(detail.getData().getWeight().toString());
              		}
              		if (detail.getData().getBlood_type() != null) {
                      		tv_blood.setText(detail.getData().getBlood_type().toString());
              		}
              		if (detail.getData().getConstellation() != null) {
                      		tv_constellatory.setText(detail.getData().getConstellation().toString());
              		}
              		if (detail.getData().getEducation() != null) {
                      		tv_qualifications.setText(detail.getData().getEducation().toString());
              		}
              		if (detail.getData().getIncome() != null) {
                      		tv_income.setText(detail.getData().getIncome().toString());
              		}
              		if (detail.getData().getZodiac() != null) {
                      		tv_animals.setText(detail.getData().getZodiac().toString());
              		}
              		
              	}
                    
       
			} catch (JSONException e) {
				// On a parse failure the stack trace is printed and the views keep their previous
				// text.
				e.printStackTrace();
			}
		}
		
		@Override
		public void error(Object... obj) {
			
		}
	});
   }
   
   /**
    * Inner class so it can read the activity's TextViews and pass the activity as the dialog's
    * context.
    */
   public class MyOnClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A fresh list is built on every click, so options never pile up across repeated taps.
		ArrayList<String> list = new ArrayList<String>();
		if (id == R.id.user_infor_height) {
			// For i from 0 to 10 this gives 150, 155, …, 200cm, which is 11 options in 5cm steps.
			for (int i = 0; i < 11; i++) {
				list.add((i * 5 + 150) + "cm");
			}
			// The default is used only if getText() returns null; otherwise the current text is
			// passed as the preselected value, even when it is empty.
			String contnet = "165cm";
			if (tv_height.getText() != null) {
				contnet = tv_height.getText().toString();
			}
			// The arguments are the context (given twice), a type code, the options, the current
			// value, and the TextView to update. The codes are height "1", weight "2", star sign
			// "3", animal "4", education "5", income "6" and blood type "7".
			MyDeatilAlertDialog dialog = new MyDeatilAlertDialog(
					UserInforDetailActivity.this,
					UserInforDetailActivity.this, "1", list, contnet,
					tv_height);
			dialog.show();

		} else if (id == R.id.user_infor_weight) {
			// The weight list holds 15 options: a leading "below 40kg" label, 13 steps from 40 to
			// 100kg (i = 12 gives 100), then a final closing label.
			list.add("40kg以下");
			for (int i = 0; i < 13; i++) {
				list.add((i * 5 + 40) + "kg");
			}
			list.add("1000kg以上");
			String contnet = "55kg";
			if (tv_weight.getText() != null) {
				contnet = tv_weight.getText().toString();
			}
			MyDeatilAlertDialog dialog = new MyDeatilAlertDialog(
					UserInforDetailActivity.this,
					UserInforDetailActivity.this, "2", list, contnet,
					tv_weight);
			dialog.show();
		} else if (id == R.id.user_infor_constellatory) {
			// Twelve star signs in calendar order, from Capricorn to Sagittarius; Sagittarius is
			// the fallback preselection.
			list.add("摩羯座");
			list.add("水瓶座");
			list.add("双鱼座");
			list.add("白羊座");
			list.add("金牛座");
			list.add("双子座");
			list.add("巨蟹座");
			list.add("狮子座");
			list.add("处女座");
			list.add("天秤座");
			list.add("天蝎座");
			list.add("射手座");
			String contnet = "射手座";
			if (tv_constellatory.getText() != null) {
				contnet = tv_constellatory.getText().toString();
			}
			MyDeatilAlertDialog dialog = new MyDeatilAlertDialog(
					UserInforDetailActivity.this,
					UserInforDetailActivity.this, "3", list, contnet,
					tv_constellatory);
			dialog.show();
		} else if (id == R.id.user_infor_animals) {
			// The twelve zodiac animals in their traditional cycle order, with tiger as the
			// fallback.
			list.add("鼠");
			list.add("牛");
			list.add("虎");
			list.add("兔");
			list.add("龙");
			list.add("蛇");
			list.add("马");
			list.add("羊");
			list.add("猴");
			list.add("鸡");
			list.add("狗");
			list.add("猪");
			String contnet = "虎";
			if (tv_animals.getText() != null) {
				contnet = tv_animals.getText().toString();
			}
			MyDeatilAlertDialog dialog = new MyDeatilAlertDialog(
					UserInforDetailActivity.this,
					UserInforDetailActivity.this, "4", list, contnet,
					tv_animals);
			dialog.show();
		} else if (id == R.id.user_infor_qualifications) {
			// Eight education levels in ascending order, from junior middle school to
			// postdoctoral.
			list.add("初中");
			list.add("中专");
			list.add("高中");
			list.add("大专");
			list.add("本科");
			list.add("硕士");
			list.add("博士");
			list.add("博士后");
			String contnet = "博士";
			if (tv_qualifications.getText() != null) {
				contnet = tv_qualifications.getText().toString();
			}
			MyDeatilAlertDialog dialog = new MyDeatilAlertDialog(
					UserInforDetailActivity.this,
					UserInforDetailActivity.this, "5", list, contnet,
					tv_qualifications);
			dialog.show();
		} else if (id == R.id.user_infor_blood_type) {
			// Four blood types; note that this field sends code "7" while income, handled next,
			// sends "6".
			list.add("A型");
			list.add("B型");
			list.add("AB型");
			list.add("O型");
			String contnet = "O型";
			if (tv_blood.getText() != null) {
				contnet = tv_blood.getText().toString();
			}
			MyDeatilAlertDialog dialog = new MyDeatilAlertDialog(
					UserInforDetailActivity.this,
					UserInforDetailActivity.this, "7", list, contnet,
					tv_blood);
			dialog.show();
		} else if (id == R.id.user_infor_income) {
			// Seven income bands in ascending order; a click on any id not matched above falls
			// through and opens nothing.
			list.add("2000以下");
			list.add("2000-4000");
			list.add("4000-6000");
			list.add("6000-10000");
			list.add("10000-20000");
			list.add("20000-50000");
			list.add("50000以上");
			String contnet = "6000-10000";
			if (tv_income.getText() != null) {
				contnet = tv_income.getText().toString();
			}
			MyDeatilAlertDialog dialog = new MyDeatilAlertDialog(
					UserInforDetailActivity.this,
					UserInforDetailActivity.this, "6", list, contnet,
					tv_income);
			dialog.show();
		}

	}
   }
   
}
