/*
 * Shows the privacy text in a WebView and reports acceptance. The HTML comes from a string
 * resource formatted with the practice name from the arguments and the app name. Progress stays
 * visible until the page reports full load. The confirm button posts ConfirmedPrivacyEvent for the
 * host to act on.
 */
package com.zalnoza.patients.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.events.ConfirmedPrivacyEvent;
import com.zalnoza.patients.fragment.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class PrivacyFragment extends BaseFragment {

    public static final String TAG = PrivacyFragment.class.getSimpleName();
    private static final String ARG_PRACTICE_NAME = "practice_name";
    private static final String ARG_ONBOARDING = "onboarding";

    /**
     * Defaults onboarding to false.
     */
    public static Bundle newArguments(String name) {
        return newArguments(name, false);
    }
    public static Bundle newArguments(String name, boolean onboarding) {
        Bundle args = new Bundle();
        args.putString(ARG_PRACTICE_NAME, name);
        args.putBoolean(ARG_ONBOARDING, onboarding);
        return args;
    }

    @BindView(R.id.privacy_content)
    WebView privacyContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_privacy, container, false);
        ButterKnife.bind(this, root);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgress();

        // A missing practice name is formatted as an empty string. Because the base URL is null,
        // the content is loaded as inline data.
        String data = getString(R.string.privacy_content, getArguments().getString(ARG_PRACTICE_NAME, ""), getString(R.string.app_name));
        privacyContent.loadDataWithBaseURL(null, data, "text/html", "UTF-8", "");
        // Set after loading starts; the fragment's hideProgress runs when the reported progress
        // reaches 100.
        privacyContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (100 == progress) {
                    PrivacyFragment.this.hideProgress();
                }
            }
        });
    }

    @OnClick(R.id.confirm)
    void onConfirmBtnClick(View v) {
        EventBus.getDefault().post(new ConfirmedPrivacyEvent());
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_privacy);
    }
}
