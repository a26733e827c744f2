/*
 * Shows a password screen in one of two modes: entering the existing password, or setting a new
 * one with a confirmation. onCreateView reads the stored password under "SP_PASSWORD", inflates
 * and caches the views, and shows either the single input row or the new and confirm rows. A
 * nested click listener handles OK and Cancel. A match or a successful save sends message 25 to
 * the host activity's handler, and Cancel calls exitApp. onDestroyView detaches the listener from
 * the fragment.
 */
package app.dalretix;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.blankj.utilcode.util.SPUtils;
import com.dreamvod.cr.peach.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import app.base.BaseFragment;

public final class PasswordFragment extends BaseFragment {
    public View rootView;
    public TextView titleView;
    public TextView tipsView;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    public EditText inputPasswordEdit;
    public Button okButton;
    public Button cancelButton;

    public LinearLayout newPasswordRoot;
    public LinearLayout confirmPasswordRoot;
    public LinearLayout inputPasswordRoot;

    public PasswordClickListener clickListener;
    public String savedPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns savedPassword as a side effect, and the click listener compares against it
        // later. A missing key yields the non-empty fallback, so the set-password rows show only
        // when the stored value is empty or null.
        boolean hasPassword=!TextUtils.isEmpty(savedPassword= SPUtils.getInstance().getString("SP_PASSWORD", "1234"));
        // rootView is never cleared in onDestroyView, so later calls return the same hierarchy and
        // every null check below skips its lookup.
        if(rootView==null) rootView=inflater.inflate(R.layout.password_fragment,container,false);
        if(titleView==null){
            titleView=rootView.findViewById(R.id.password_title_v);
        }
        if(tipsView==null){
            tipsView=rootView.findViewById(R.id.password_tips_v);
        }
        if(newPasswordEdit==null){
            newPasswordEdit=rootView.findViewById(R.id.new_password_edit_v);
        }
        if(confirmPasswordEdit==null){
            confirmPasswordEdit=rootView.findViewById(R.id.confirm_password_edit_v);
        }
        if(inputPasswordEdit==null){
            inputPasswordEdit=rootView.findViewById(R.id.input_password_edit_v);
        }

        if(okButton==null){
            okButton=rootView.findViewById(R.id.password_ok_v);
        }
        if(cancelButton==null){
            cancelButton=rootView.findViewById(R.id.password_cancel_v);
        }

        if(newPasswordRoot==null){
            newPasswordRoot=rootView.findViewById(R.id.new_password_root_v);
        }
        if(confirmPasswordRoot==null){
            confirmPasswordRoot=rootView.findViewById(R.id.confirm_password_root_v);
        }
        if(inputPasswordRoot==null){
            inputPasswordRoot=rootView.findViewById(R.id.input_password_root_v);
        }
        // The visibility set here is what onClick reads through isShown to choose its branch, so
        // the two must stay in step.
        if(hasPassword){
            titleView.setText(getString(R.string.please_input_password));

            newPasswordRoot.setVisibility(View.GONE);
            confirmPasswordRoot.setVisibility(View.GONE);
            inputPasswordRoot.setVisibility(View.VISIBLE);

            inputPasswordEdit.requestFocus();
        }else {
            titleView.setText(getString(R.string.set_ps));

            newPasswordRoot.setVisibility(View.VISIBLE);
            confirmPasswordRoot.setVisibility(View.VISIBLE);
            inputPasswordRoot.setVisibility(View.GONE);

            newPasswordEdit.requestFocus();
        }

        // Created once and shared by both buttons; onClick tells them apart by view id.
        if(clickListener==null){
            clickListener=new PasswordClickListener(this);
        }
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onDetach(){
        super.onDetach();
        MLog.d(TAG,"onDetach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the back-reference cleared, a click delivered after the view is gone returns at
        // once. onCreateView builds a fresh listener next time because the field is null.
        if(clickListener!=null){
            clickListener.fragment=null;
            clickListener=null;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }

    /**
     * Holds the fragment in a mutable field rather than as an inner class, so the fragment can
     * break the link itself in onDestroyView.
     */
    public static final class PasswordClickListener implements View.OnClickListener{
        public PasswordFragment fragment;
        public PasswordClickListener(PasswordFragment fragment) { this.fragment = fragment; }
        @Override
        public void onClick(View v) {
            if(fragment==null) return;
            switch (v.getId()){
                case R.id.password_ok_v:{
                    // isShown is true only when the row and all its ancestors are visible, so it
                    // mirrors the mode chosen in onCreateView.
                    if(fragment.inputPasswordRoot.isShown()){
                        String pass=fragment.inputPasswordEdit.getText().toString();
                        if(TextUtils.isEmpty(pass)){
                            fragment.tipsView.setText(fragment.getString(R.string.password_not_is_empty));
                        }else {
                            // Compares against the value read when the view was created, not a
                            // fresh read from SPUtils.
                            if(pass.equals(fragment.savedPassword)){
                                // The host activity must be a BaseActivity or the cast throws. A
                                // null handler means success goes unsignalled and nothing else
                                // happens.
                                Handler h=((BaseActivity) fragment.getActivity()).getHandler();
                                if(h!=null) Utils.sendMsg(h, 25,0L);
                            }else {
                                fragment.tipsView.setText(fragment.getString(R.string.input_error_please_again));
                            }
                        }
                    }else {
                        String pass=fragment.newPasswordEdit.getText().toString();
                        String confPass=fragment.confirmPasswordEdit.getText().toString();
                        boolean hasNewPass=!TextUtils.isEmpty(pass);
                        boolean hasConfPass=!TextUtils.isEmpty(confPass);
                        // Empty new password is checked before empty confirmation. Both empty
                        // shows the not-empty tip. "ab" with "" asks for confirmation, and "ab"
                        // with "ac" shows password_error_twice.
                        if(!hasNewPass){
                            fragment.tipsView.setText(fragment.getString(R.string.password_not_is_empty));
                        }else if(!hasConfPass){
                            fragment.tipsView.setText(fragment.getString(R.string.please_input_confirm_password));
                        }else{
                            if(pass.equals(confPass)){
                                // Saved before signalling, so the next onCreateView finds a
                                // non-empty value and opens in input mode.
                                SPUtils.getInstance().put("SP_PASSWORD",pass);
                                Handler h=((BaseActivity) fragment.getActivity()).getHandler();
                                if(h!=null) Utils.sendMsg(h, 25,0L);
                            }else {
                                fragment.tipsView.setText(fragment.getString(R.string.password_error_twice));
                            }
                        }
                    }
                    break;
                }
                // Leaves the app through BaseActivity in either mode, with no check of the fields.
                case R.id.password_cancel_v:{
                    ((BaseActivity) fragment.getActivity()).exitApp();
                    break;
                }
            }
        }
    }
}
