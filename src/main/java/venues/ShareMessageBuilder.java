package venues;

import com.draleren.expressnews.local.medical.MedicalReportShareInfo;

/** The share texts of a business page; its description, when set, is the one shared to QQ. */
public class ShareMessageBuilder extends MedicalReportShareInfo {
    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getShareDesc2QQ() {
        return description != null ? description : super.getShareDesc2QQ();
    }
}
