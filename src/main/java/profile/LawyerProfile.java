package profile;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import java.io.Serializable;

import app.model.share.ShareContent2;

/** A lawyer's page: the member, the business they work at and how to share the page. */
public class LawyerProfile implements Serializable {
    public String title;
    public MemberInfo memberInfo;
    public DealVenue businessInfo;
    public ShareContent2 shareInfo;
}
