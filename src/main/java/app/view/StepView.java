/*
 * Takes step info with a source reference string, and step data in a separate call.
 */
package app.view;

import com.tormedex.bean.StepDataInfo;
import com.tormedex.bean.StepInfo;

public interface StepView extends app.base.BaseView {
    void setStepInfo(StepInfo stepInfo, String sourceRef);
    void setStepData(StepDataInfo info);
}
