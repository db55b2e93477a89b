/*
 * Collects a server contribution in two steps and posts it as a form to the contribute endpoint
 * with Volley. The next button checks the name and description; when both pass, it hides the first
 * section and reveals the scrolling second section with the commit button. The commit button
 * checks the remaining required fields, hides the keyboard, shows a progress dialog and calls
 * submitContribution. The getParams method in submitContribution reads the field values stored on
 * the fragment at click time. Success leaves the commit button disabled, while each failure path
 * re-enables it so the user can retry.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineContributionFragment extends Fragment{

    private View rootView;

    // 第一栏的父布局
    private LinearLayout firstLayout;
    // 第二栏的父布局
    private ScrollView menuScroll;

    // 标题输入框
    private EditText serverTitleEdit;
    // 简介输入框
    private EditText serverDescEdit;
    // 类型输入框
    private EditText serverTypeEdit;
    // 版本输入框
    private EditText serverVersionEdit;
    // IP输入框
    private EditText serverIpEdit;
    // 端口输入框
    private EditText serverPortEdit;
    // 支持数据输入框
    private EditText serverSupportEdit;
    // 服务器QQ
    private EditText serverQqEdit;
    // QQ输入框
    private EditText qqEdit;
    // 下一步 按钮
    private Button nextButton;
    // 提交按钮
    private Button commitButton;

    /**
     * Created in the commit click and dismissed by both response listeners, so it must be set
     * before submitContribution runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Runs UiTask messages on the main looper; only the error listener uses it.
     */
    private Handler handler;
    private RequestQueue requestQueue;

    // 文本内容
    private String serverName, serverDesc, serverType, serverVersion,
            serverIp, serverPort, supportCount, serviceQq, qq;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OnlineContributionFragment"); //手动统计页面
        MobclickAgent.onResume(getActivity());          //手动统计页面
        com.baidu.mobstat.StatService.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OnlineContributionFragment");
        MobclickAgent.onPause(getActivity());
        com.baidu.mobstat.StatService.onPause(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_contribution,null);
        handler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        initViews();
        initListeners();
        return rootView;
    }

    private void initViews() {
        firstLayout = (LinearLayout) rootView.findViewById(R.id.lin_first);
        menuScroll = (ScrollView) rootView.findViewById(R.id.sc_menu);
        serverTitleEdit = (EditText) rootView.findViewById(R.id.edt_server_title);
        serverDescEdit = (EditText) rootView.findViewById(R.id.edt_server_dec);
        serverTypeEdit = (EditText) rootView.findViewById(R.id.edt_server_type);
        serverVersionEdit = (EditText) rootView.findViewById(R.id.edt_server_version);
        serverIpEdit = (EditText) rootView.findViewById(R.id.edt_server_ip);
        serverPortEdit = (EditText) rootView.findViewById(R.id.edt_server_port);
        serverSupportEdit = (EditText) rootView.findViewById(R.id.edt_server_support);
        serverQqEdit = (EditText) rootView.findViewById(R.id.edt_server_qq);
        qqEdit = (EditText) rootView.findViewById(R.id.edt_qq);
        // Only one of next and commit is meant to be visible at a time; the next click swaps them.
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        commitButton = (Button) rootView.findViewById(R.id.btn_commit);

    }


    /**
     * 设置一些监听器
     */
    private void initListeners() {
        // While the field has focus its hint is cleared and kept in the view tag; on focus loss
        // the tag is put back as the hint. The loss branch reads the tag that the gain branch
        // stored.
        serverTitleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    serverTitleEdit.setHint(serverTitleEdit.getTag().toString());
                } else {
                    String hint = serverTitleEdit.getHint().toString();
                    serverTitleEdit.setTag(hint);
                    serverTitleEdit.setHint("");
                }
            }
        });

        // The same hint swap as above, applied to the description field.
        serverDescEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    serverDescEdit.setHint(serverDescEdit.getTag().toString());
                } else {
                    String hint = serverDescEdit.getHint().toString();
                    serverDescEdit.setTag(hint);
                    serverDescEdit.setHint("");
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input made only of spaces counts as empty.
                serverName = serverTitleEdit.getText().toString().trim();
                serverDesc = serverDescEdit.getText().toString().trim();
                // 判断是否输入信息正确
                if (serverName.equals("")) {
                    ToastUtil.show(getActivity(), "请输入服务器名称！");
                } else if (serverName.length() > 20) {
                    ToastUtil.show(getActivity(), "名称不能超过20字数限制！");
                    commitButton.setEnabled(true);
                } else if (serverDesc.equals("")) {
                    ToastUtil.show(getActivity(), "请对服务器进行描述！");
                } else if (serverDesc.length() > 100) {
                    ToastUtil.show(getActivity(), "简介不能超过100字数限制！");
                    commitButton.setEnabled(true);
                } else {
                    // Switching sections only goes one way; nothing in this fragment shows the
                    // first section again.
                    firstLayout.setVisibility(View.GONE);
                    menuScroll.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                    commitButton.setVisibility(View.VISIBLE);
                }
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so that repeated taps cannot start a second submission. Every
                // failed check below re-enables it before returning.
                commitButton.setEnabled(false);
                serverType = serverTypeEdit.getText().toString().trim();
                serverVersion = serverVersionEdit.getText().toString().trim();
                serverIp = serverIpEdit.getText().toString().trim();
                serverPort = serverPortEdit.getText().toString().trim();
                supportCount = serverSupportEdit.getText().toString().trim();
                serviceQq = serverQqEdit.getText().toString().trim();
                qq = qqEdit.getText().toString().trim();
                // Checks run in the order ip, port, version, type and support count, and only the
                // first empty field is reported. The two QQ fields are not checked and may be sent
                // empty.
                if (serverIp.equals("")) {
                    ToastUtil.show(getActivity(), "请填写服务器ID或域名！");
                    commitButton.setEnabled(true);
                    return;
                }
                // The port is only checked for being non-empty; any text, numeric or not, is sent
                // as entered.
                if (serverPort.equals("")) {
                    ToastUtil.show(getActivity(), "请填写服务器端口！");
                    commitButton.setEnabled(true);
                    return;
                }
                if (serverVersion.equals("")) {
                    ToastUtil.show(getActivity(), "请填写服务器版本！");
                    commitButton.setEnabled(true);
                    return;
                }
                if (serverType.equals("")) {
                    ToastUtil.show(getActivity(), "请填写服务器类型！");
                    commitButton.setEnabled(true);
                    return;
                }
                if (supportCount.equals("")) {
                    ToastUtil.show(getActivity(), "请填写服务器支持人数！");
                    commitButton.setEnabled(true);
                    return;
                }

                // 隐藏键盘
                ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).toggleSoftInput(
                        0,
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // 正式提交工作。。。
                progressDialog = ProgressDialog.show(getActivity(), "提示", "正在提交，请稍等...", false, true);
                // getParams reads the fields assigned above, so they must be set before the
                // request is queued.
                submitContribution();
            }
        });
    }

    // 正式提交服务器贡献
    private void submitContribution() {
        // A POST, so the getParams map is sent as the form body.
        StringRequest contributionRequest =new StringRequest(Request.Method.POST, "http://api.example/index.php?m=contribute&a=service",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing. A reply that is not JSON or
                        // lacks status or msg counts as a failed submission.
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            String msg = object.getString("msg");
                            // Only status 1 counts as success. The button then stays disabled and
                            // reads 提交成功, so the same form cannot be sent again.
                            if (status == 1) {
                                ToastUtil.show(getActivity(), "提交成功！");
                                commitButton.setText("提交成功");
                            } else {
                                // Any other status shows the server's msg text followed by the
                                // failure suffix.
                                ToastUtil.show(getActivity(), msg + ",提交失败！");
                                commitButton.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            ToastUtil.show(getActivity(), "提交失败！");
                            commitButton.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // The error path posts its UI work through the handler, so the toast, the
                        // dialog dismissal and the re-enabled button all happen in one main-thread
                        // task.
                        Message msg = Message.obtain();
                        msg.obj = new UiHandler.UiTask() {
                            @Override
                            public void run() {
                                ToastUtil.show(getActivity(), "请检查网络是否连接正常");
                                progressDialog.dismiss();
                                commitButton.setEnabled(true);
                            }
                        };
                        handler.sendMessage(msg);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Keys are the form field names sent in the body. Values are the trimmed strings
                // saved by the two click handlers, with the name and description coming from the
                // first step.
                Map<String, String> map = new HashMap<>();
                map.put("name", serverName);
                map.put("ip", serverIp);
                map.put("port", serverPort);
                map.put("version", serverVersion);
                map.put("type", serverType);
                map.put("support", supportCount);
                map.put("qq",qq);
                map.put("serviceQQ", serviceQq);
                map.put("description", serverDesc);

                return map;
            }
        };

        // Queued on the shared application queue; the listeners run when the request completes or
        // fails.
        requestQueue.add(contributionRequest);
    }
}
