/*
 * Settings screen built on BaseActivity. initView inflates the layout into containerBaseLayout and
 * binds four rows, initValues fills the title and the installed version label, and initListeners
 * routes clicks to onClick. The check-update row runs getVersion, which fetches release data on a
 * worker thread, stores name, num and url in fields, and posts a code to `handler`. On the main
 * thread, `handler` compares the installed version code with num and either opens the update
 * dialog or reports that the app is current. The other rows open the message, about and
 * school-choice screens.
 */
package com.albetia.school;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.albetia.school.data.DataManage;
import com.albetia.school.utils.UpdateUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener{
    private TextView jcgxTextView;
    private TextView gywmTextView;
    private TextView xzxxTextView;
    private TextView tsxxTextView;
    private Intent intent;
    private String name = "";
    /**
     * Server version number parsed in getVersion; `handler` compares it with the installed version
     * code.
     */
    private int num = 0;
    /**
     * Download address built in getVersion and handed to UpdateUtils when `handler` receives code
     * 1.
     */
    private URL url = null;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog opened by getVersion is dismissed for every code before the code
            // is handled.
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    TipUtils.showToast(SetActivity.this,R.string.net_error);
                    break;
                case 1:
                    UpdateUtils updateUtils = new UpdateUtils(SetActivity.this, url);
                    int vcode = SystemUtils.getVerCode(SetActivity.this, "com.albetia.school");
                    Log.i("9","num="+num+"=vcode="+vcode);
                    // Only a strictly higher server number triggers the update dialog; for
                    // example, an installed 5 against a server 6 opens it, while 6 against 6 shows
                    // the is_newest toast.
                    if (vcode<num) {
                        Log.i("9","shnem");
                        updateUtils.getVersionUpdateDialog(name);
                    }else {
                        TipUtils.showToast(SetActivity.this, R.string.is_newest);
                    }
                    break;
                case 2:
                    TipUtils.showToast(SetActivity.this, R.string.data_error);
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    protected void initListeners() {
       // These listeners use the text views that initView assigns, so initView must run before
       // this.
       tsxxTextView.setOnClickListener(this);
        gywmTextView.setOnClickListener(this);
        xzxxTextView.setOnClickListener(this);
        jcgxTextView.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.set);
        //获取版本号
        PackageManager manager = this.getPackageManager();
        try {
            // If the package lookup fails, the stack trace is printed and the label keeps its
            // layout text.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            // The jcgx string is used as a format pattern, with the versionName filling its
            // placeholder.
            String version = String.format(getString(R.string.jcgx),info.versionName);
            jcgxTextView.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_set, null);
        containerBaseLayout.addView(view);
        containerBaseLayout.setVisibility(View.VISIBLE);
        jcgxTextView = (TextView) view.findViewById(R.id.tv_set_jcgx);
        gywmTextView = (TextView) view.findViewById(R.id.tv_set_gywm);
        xzxxTextView = (TextView) view.findViewById(R.id.tv_set_xzxx);
        tsxxTextView = (TextView) view.findViewById(R.id.tv_set_tsxx);
    }
    private void getVersion() {
        // Shown before the thread starts and dismissed by `handler` whichever code the thread
        // posts.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("category_str","0");
        map.put("operator_id","1");
        new Thread(){
            public void run() {
                super.run();
                String data = DataManage.getDataDeclassified("http://api.campus.example/System/GetVersion", map);
                Log.i("9","data="+data);
                if (TextUtils.isEmpty(data)) {
                    handler.sendEmptyMessage(0);
                }else {
                    String code = DataManage.getCode(data);
                    // Only code "100" is treated as success; any other code posts 2, the
                    // data-error toast.
                    if (code.equals("100")) {
                        SetActivity.this.name = DataManage.getResult(data, "edit_name");
                        try {
                            // Spaces are stripped before parsing, so " 12 " becomes 12. A failed
                            // number parse or a malformed address posts code 2 and returns before
                            // code 1, so the update check never runs on partial data.
                            num = Integer.parseInt(DataManage.getResult(data, "edition_num").replaceAll(" ", ""));
                            // The address is URL-decoded before it is turned into a URL.
                            url = new URL(URLDecoder.decode(DataManage.getResult(data, "address")));
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                            return;
                        }
                        handler.sendEmptyMessage(1);
                    }else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }.start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_jcgx:
                getVersion();
                break;
            case R.id.tv_set_tsxx:
                intent = new Intent(this,MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_set_gywm:
                intent = new Intent(this,AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_set_xzxx:
                intent = new Intent(this,ChoiceSchoolActivity.class);
                // Passes the boolean extra "set" set to true to ChoiceSchoolActivity.
                intent.putExtra("set", true);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
