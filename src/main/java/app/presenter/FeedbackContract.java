package app.presenter;

import android.content.Intent;

import com.dz.lib.utils.permission.PermissionUtils;
import com.tormedex.activity.person.PersonFeedBackActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * What the feedback screen asks of its presenter: photos to attach and the submission.
 */
public interface FeedbackContract {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void choosePhoto();

    PermissionUtils getPermissionHelper();

    void submitFeedback(String inputContent, String phoneString, List<String> feedbackTypeList, LinkedList<PersonFeedBackActivity.FeedBackUploadBean> imagePaths);

    void deletePhoto(String photoPath);

    void destroy();
}
