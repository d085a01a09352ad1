/*
 * Shows the scoring criteria for one item, lets the user give each a rating of one to five stars,
 * and posts the ratings to the server. onCreate reads the item ID, name and title from the intent
 * and calls loadRatings. loadRatings fills ratings and a parallel degreeIds list that holds the
 * chosen degree ID for each criterion, empty until rated. ScoreAdapter turns each star change into
 * the matching degree ID and calls updateSubmitButton, which enables submitting only once every
 * criterion has a value. Leaving by the title button or the back key goes through a confirmation
 * dialog.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.Rating;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PoorHelpScore extends BaseActivity implements View.OnClickListener {
    private TextView topicText;
    private TextView nameText;
    private ImageButton backButton;
    private Button submitButton;
    private ListView scoreList;
    /**
     * Criteria from the server; index i here lines up with index i in degreeIds.
     */
    private ArrayList<Rating> ratings = new ArrayList<Rating>();
    /**
     * Chosen degree ID for each criterion, in the same length and order as ratings; an empty
     * string means not rated yet.
     */
    private ArrayList<String> degreeIds = new ArrayList<>();
    /**
     * ID of the rated item, taken from the "id" intent extra and sent as relObjectId on submit.
     */
    private String relObjectId = "";

    /**
     * Layout and listeners are set up in onCreate instead, so the three base hooks stay empty.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_poor_help_score);
        relObjectId = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        String title = getIntent().getStringExtra("title");
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        topicText = (TextView) findViewById(R.id.poor_help_topic);
        topicText.setText(title);
        nameText = (TextView) findViewById(R.id.poor_help_pepole);
        nameText.setText(name);
        submitButton = (Button) findViewById(R.id.poor_button_sure);
        submitButton.setOnClickListener(this);
        scoreList = (ListView) findViewById(R.id.poor_score_list);
        backButton.setOnClickListener(this);
        loadRatings();
    }

    private void loadRatings() {
        showLoading();
        RequestParams params = new RequestParams(
                ApiUrls.initializeScoreNewsUrl);
        // Criteria are always requested for score type "0001", the same type that submit posts.
        params.addBodyParameter("scoreTypeId", "0001");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(PoorHelpScore.this, "网络异常请稍后重试...");
                hideLoading();
                submitButton.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                // The submit button shows only when the criteria loaded. Whether it is enabled is
                // decided later by updateSubmitButton().
                submitButton.setVisibility(View.VISIBLE);
                try {
                    JSONObject jo = new JSONObject(result);
                    if (!jo.getString("returnCode").equals("0")) {
                        String msg = jo.getString("returnMessage");
                        submitButton.setVisibility(View.GONE);
                        ToastUtils.show(PoorHelpScore.this, msg);
                    } else {
                        // The bean object is fetched only to require it: a response without it
                        // throws, and the catch block hides the submit button.
                        jo.getJSONObject("bean");
                        String beans = jo.getString("beans");
                        Gson gson = new Gson();
                        // Replaces ratings with the parsed list. loadRatings runs once from
                        // onCreate, so degreeIds starts empty and the loop below leaves it the
                        // same length as ratings.
                        ratings = gson.fromJson(beans, new TypeToken<List<Rating>>() {
                        }.getType());
                        for (int i = 0; i < ratings.size(); i++) {
                            degreeIds.add("");
                        }
                        ScoreAdapter adapter = new ScoreAdapter();
                        scoreList.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    submitButton.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left: {
                // Asks before leaving, since ratings not yet sent are lost; cancel closes only the
                // dialog, and confirm closes it and the activity.
                final Dialog dialog = new Dialog(this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_update_version);
                dialog.show();
                TextView textView = (TextView) dialog.findViewById(R.id.content_textview);
                Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
                Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
                textView.setText("是否放弃评价？");
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        finish();
                    }
                });
                break;
            }
            case R.id.poor_button_sure: {
                submit();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView textView = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
        textView.setText("是否放弃评价？");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
    }

    private void submit() {
        showLoading();
        RequestParams params = new RequestParams(
                ApiUrls.markUrl);
        params.addParameter("scoreTypeId", "0001");
        params.addParameter("relObjectId", relObjectId);
        // Builds the JSON array by hand: each criterion adds
        // {"scoreTargetId":"T","scoreDegreeId":"D"} plus a comma, and the last comma is cut before
        // "]" is added, so two criteria give [{...},{...}].
        String scoreJson = "[";
        for (int i = 0; i < ratings.size(); i++) {
            scoreJson += "{\"scoreTargetId\":" + "\"" + ratings.get(i).getScoreTargetId() + "\"" + "," + "\"scoreDegreeId\":" +
                    "\"" + degreeIds.get(i) + "\"" + "},";
        }
        params.addParameter("scoreJson", scoreJson.substring(0, scoreJson.length() - 1) + "]");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(PoorHelpScore.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jo = new JSONObject(result);
                    // On a non-zero returnCode the server message is shown and the activity stays
                    // open for another try; on "0" it confirms and closes.
                    if (!jo.getString("returnCode").equals("0")) {
                        String msg = jo.getString("returnMessage");
                        ToastUtils.show(PoorHelpScore.this, msg);
                    } else {
                        ToastUtils.show(PoorHelpScore.this, "评价提交成功!");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    class ScoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ratings.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself rather than a Rating, because the adapter reads
            // ratings directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so the stars are restored from degreeIds each
            // time a row is drawn.
            convertView = LayoutInflater.from(PoorHelpScore.this).inflate(R.layout.item_poor_score, null);
            TextView scoreContent = (TextView) convertView.findViewById(R.id.poor_text_score);
            RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            scoreContent.setText(ratings.get(position).getScoreTargetName());
            // Restores the stars from the saved ID: its index k in the comma-separated
            // scoreDegreeIds gives k + 1 stars, e.g. IDs "a,b,c,d,e" with "c" chosen show 3 stars.
            String chosen = degreeIds.get(position);
            if (StringUtils.isNotEmpty(chosen)) {
                String[] saved = ratings.get(position).getScoreDegreeIds().split(",");
                for (int k = 0; k < saved.length; k++) {
                    if (saved[k].equals(chosen)) {
                        ratingBar.setRating(k + 1);
                    }
                }
            }
            // The listener is attached after the restore, so setting the saved rating does not
            // write degreeIds again.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (StringUtils.isNotEmpty(ratings.get(position).getScoreDegreeIds())) {
                        String[] degrees = ratings.get(position).getScoreDegreeIds().split(",");
                        // A degree is recorded only when the criterion lists exactly five IDs. The
                        // star count is cast to int, so 2.5 counts as 2, and n stars store the
                        // n-th ID. A rating of 0 leaves the earlier value in place.
                        if (degrees != null && degrees.length == 5) {
                            if ((int) rating == 1) {
                                degreeIds.set(position, degrees[0]);
                            } else if ((int) rating == 2) {
                                degreeIds.set(position, degrees[1]);
                            } else if ((int) rating == 3) {
                                degreeIds.set(position, degrees[2]);
                            } else if ((int) rating == 4) {
                                degreeIds.set(position, degrees[3]);
                            } else if ((int) rating == 5) {
                                degreeIds.set(position, degrees[4]);
                            }
                            // Runs after every change on a five-ID criterion, so the button
                            // follows the rating progress.
                            updateSubmitButton();
                        }
                    } else {
                        // A criterion without degree IDs cannot be rated, and a data-error toast
                        // is shown instead.
                        ToastUtils.show(PoorHelpScore.this, "数据异常");
                    }
                }
            });
            return convertView;
        }
    }

    private void updateSubmitButton() {
        // Counts criteria with a non-empty degree ID. Only when every criterion is rated is the
        // button enabled in the solid color; otherwise it is disabled and drawn in the same color
        // at alpha 0x66.
        int count = 0;
        for (int j = 0; j < degreeIds.size(); j++) {
            if (StringUtils.isNotEmpty(degreeIds.get(j))) {
                count++;
            }
        }
        if (count == ratings.size()) {
            submitButton.setTextColor(Color.parseColor("#E51A18"));
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(Color.parseColor("#66E51A18"));
        }
    }
}
