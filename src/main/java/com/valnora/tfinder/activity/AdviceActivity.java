/*
 * Feedback form where the user types advice and an email address; a counter tracks the advice
 * length, and the post view validates both fields. onCreate binds the views, sets up the toolbar
 * with an up arrow, and then attaches listeners. onClick handles taps on the text-area container
 * and on the post button. A post that passes every check shows a success toast and finishes the
 * activity.
 */
package com.valnora.tfinder.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.R;
import com.valnora.tfinder.utils.ParseUtils;

public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.advice_count)
    TextView mAdviceCount;
    @BindView(R.id.advice_email)
    EditText mAdviceEmail;
    @BindView(R.id.advice_post)
    TextView mAdvicePost;
    @BindView(R.id.advice_ed)
    EditText mAdviceEd;
    @BindView(R.id.etrl)
    RelativeLayout mEtrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        ButterKnife.bind(this);
        initToolbar();
        initListeners();
    }

    /**
     * 初始化 Toolbar
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 监听文字输入
     */
    private void initListeners() {
        mEtrl.setOnClickListener(this);
        mAdvicePost.setOnClickListener(this);
        mAdviceEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit with the full current text, e.g. 12 characters shows
                // "12/240"; the text is not trimmed, so spaces count.
                mAdviceCount.setText(s.length() + "/" + "240");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etrl:
                // Tapping the container makes the text box focusable before requesting focus,
                // since a view that is not focusable ignores requestFocus, and then opens the soft
                // keyboard.
                mAdviceEd.setFocusable(true);
                mAdviceEd.setFocusableInTouchMode(true);
                mAdviceEd.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mAdviceEd, 0);
                break;
            case R.id.advice_post:
                String email = mAdviceEmail.getText().toString();
                // The checks run in order and stop at the first failure: empty advice, then empty
                // email, then email format via ParseUtils.isEmail. Input made only of spaces
                // counts as empty.
                if (TextUtils.isEmpty(mAdviceEd.getText().toString().trim())) {
                    // 内容为空
                    Toast.makeText(AdviceActivity.this, getString(R.string.advicenull), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(email.trim())) {
                    Toast.makeText(AdviceActivity.this, getString(R.string.posttips), Toast.LENGTH_SHORT).show();
                } else if (ParseUtils.isEmail(email)) {
                    Toast.makeText(AdviceActivity.this, getString(R.string.advicesuccess), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AdviceActivity.this, getString(R.string.email_format_error), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击 Toolbar 返回键
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the form and discards any typed text.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
