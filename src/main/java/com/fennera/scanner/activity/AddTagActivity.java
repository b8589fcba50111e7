/*
 * Lets the user edit the tags attached to one image, identified by the "_path" intent extra, and
 * save them to CamScannerDB. The top container holds the image's working tag set. It is seeded
 * from the database, grows when a preset tag (bottom container) or a user-defined tag (user
 * container) is clicked, and shrinks through its cross button. User-defined tags are read from
 * CamScannerPreference as a '#'-separated string and extended through AddTagDialog. Pressing Done
 * writes the top set back and finishes with RESULT_OK.
 */
package com.fennera.scanner.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import camera.scanner.v3.BaseActivityV3;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagContainerLayoutWithWhiteBackGround;
import co.lujun.androidtagview.TagView;

import com.fennera.scanner.customdialog.AddTagDialog;
import com.fennera.scanner.database.CamScannerDB;
import com.fennera.scanner.database.TagItem;
import com.fennera.scanner.preference.CamScannerPreference;
import com.q4u.scanner.R;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivityV3 {
    /**
     * Fixed preset tags shown in the bottom container; they are not persisted and are added again
     * each time the screen is created.
     */
    private List<String> mTagList = new ArrayList<String>() {{
        add("Business Card");
        add("Law Document");
        add("ID Card");
        add("Note");
        add("PPT");
        add("Whiteboard");
    }};
    /**
     * Filled only from the preference string during onCreate; tags added later through the dialog
     * go straight to the view, not into this list.
     */
    private List<String> mUserList = new ArrayList<>();
    private String image_path;
    private CamScannerDB db;
    private EditText et_tag_view;
    private TextView btn_done;
    private TagContainerLayout tagViewUser;
    private CamScannerPreference mPreference;
    private FloatingActionButton fab_add_tag;
    private TagContainerLayout mTagContainerBottom;
    private TagContainerLayoutWithWhiteBackGround mTagContainerTop;


    @Override
    public int getLayoutID() {
        return R.layout.add_view_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpToolBar(R.id.mToolBar, "Set Tag");
        mPreference = new CamScannerPreference(this);
        // The caller must supply "_path" and getExtras() must not be null here; the path keys both
        // the tag lookup below and the insert on Done.
        image_path = getIntent().getExtras().getString("_path");

        mTagContainerBottom = findViewById(R.id.tagViewBottom);
        tagViewUser = findViewById(R.id.tagViewUser);
        mTagContainerTop = findViewById(R.id.tagViewTop);
        db = new CamScannerDB(AddTagActivity.this);


        // Stored tags start with '#', so splitting "#Note#PPT" yields "", "Note" and "PPT"; the
        // empty first piece is skipped by the check below.
        String tags_from_db = db.fetchTagByPath(image_path);
        if (tags_from_db != null) {
            System.out.println("1207 checking db " + tags_from_db);
            for (String str : tags_from_db.split("#")) {
                if (str !=null && !str.equalsIgnoreCase("")) {
                    mTagContainerTop.addTag(str);
                }
            }
        }
        et_tag_view = findViewById(R.id.et_tag_view);
        btn_done = findViewById(R.id.done);
        btn_done.setOnClickListener(v -> {
            // Text still in the input box counts as one more tag, added before the join so it is
            // saved too; blank input adds nothing.
            if (!et_tag_view.getText().toString().equalsIgnoreCase("")) {
                mTagContainerTop.addTag(et_tag_view.getText().toString());
            }
            // Each tag gets a leading '#', so tags "Note" and "PPT" are stored as "#Note#PPT".
            String tag_hash_separated = "";
            for (String str : mTagContainerTop.getTags()) {
                tag_hash_separated += "#" + str;
            }
            TagItem tagItem = new TagItem();
            tagItem.mPath = image_path;
            tagItem.mTag = tag_hash_separated;
            // The saved string is built from the top container alone, so tags crossed out there
            // are not written.
            db.insertTags(tagItem);
            setResult(RESULT_OK);
            finish();
        });

        mTagContainerBottom.setTagTextColor(getResources().getColor(android.R.color.white));
        tagViewUser.setTagTextColor(getResources().getColor(android.R.color.white));

        // "NA" means no user tags are stored; otherwise the string is split on '#' and any "NA"
        // piece is dropped, and since split drops trailing empty strings "Work#Home#" gives just
        // "Work" and "Home".
        if (!mPreference.getUserDefinedTags().equalsIgnoreCase("NA")) {
            String user_defined_tags = mPreference.getUserDefinedTags();
            String[] split = user_defined_tags.split("#");
            for (String str : split) {
                if (!str.equals("NA")) {
                    mUserList.add(str);
                }
            }
        }

        for (String tag : mUserList) {
            tagViewUser.addTag(tag);
        }

        for (String tag : mTagList) {
            mTagContainerBottom.addTag(tag);
        }
        // Clicking a preset copies its text into the top set; presets cannot be removed from this
        // container.
        mTagContainerBottom.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                mTagContainerTop.addTag(text);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        tagViewUser.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                mTagContainerTop.addTag(text);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                // Removes the tag from the view only; the preference string is not changed, so the
                // tag appears again the next time the screen opens.
                tagViewUser.removeTag(position);
            }
        });

        mTagContainerTop.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                // Crossing out a tag in the top set is the way to drop it before saving with Done.
                mTagContainerTop.removeTag(position);
            }
        });


        fab_add_tag = findViewById(R.id.fab_add_tag);
        fab_add_tag.setBackgroundTintList(ColorStateList
                .valueOf(getResources().getColor(R.color.colorPrimary)));
        // The dialog's callback shows the new tag at once and passes it to the preference with a
        // trailing '#', matching the separator used when user tags are split on load.
        fab_add_tag.setOnClickListener(v -> {
            FragmentManager fm = getSupportFragmentManager();
            AddTagDialog addTagDialog = new AddTagDialog(
                    tag_text -> {
                        tagViewUser.addTag(tag_text);
                        mPreference.setUserDefinedTag(tag_text + "#");
                    });
            addTagDialog.show(fm, "");
        });


    }


}
