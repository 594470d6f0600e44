/*
 * Base fragment that inflates the layout a subclass names, lets the subclass bind its views, and
 * turns lifecycle and visibility-hint changes into onVisible and onInvisible calls. A userVisible
 * flag, true by default and updated by setUserVisibleHint, gates the calls made from onResume and
 * onPause. A fragment whose hint was set to false does not get them on those events.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.net.NetworkManager;

public class BaseFragment extends Fragment {
    private View rootView;
    private boolean userVisible = true;
    protected BaseTitleBar titleBar;

    /**
     * Only valid after onCreateView has set rootView; earlier calls throw NullPointerException.
     */
    protected View findView(int resId) {
        return rootView.findViewById(resId);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public NetworkManager getActivityHelper() {
        // Throws ClassCastException if the host is not a BaseActivity, and NullPointerException
        // while detached.
        return getBaseActivity().pageHelper;
    }

    protected void onContextReady(Context context){};

    /**
     * Subclasses must override this; the default throw null raises NullPointerException inside
     * onCreateView.
     */
    protected int getLayoutId(){
        throw null;
    };
    protected void initViews() {
    };

    protected void onInvisible() {
    }

    protected void onVisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onPause() {
        super.onPause();
        if(userVisible){
            onInvisible();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        if(userVisible){
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if(isVisibleToUser){
            onVisible();
        }else{
            onInvisible();
        }
    }
}
