/*
 * Gives the tag info reply its data type: ApiResponse2 is typed with ResponseData, so the reply's
 * data arrives as that class. A caller reads type first, then takes the tag from the matching
 * getter. url travels alongside whichever slot is filled.
 */
package tagapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import brandmodel.BrandItem;
import storemodel.EvaluationStoreItem;
import tagmodel.ActivityTag;
import tagmodel.TagItem2;

/**
 * Reply of the tag page info request: the kind of tag ("hashtag", "brand", "store", "affiliate",
 * "activity"), its share url and the tag itself in the slot of its kind.
 */
public class TagInfoResponse extends ApiResponse2<TagInfoResponse.ResponseData> {

    public static class ResponseData {
        /**
         * Nothing here ties type to the filled slot. Each getter returns its field as set,
         * whatever type says.
         */
        private String type;
        private String url;
        private TagItem2 hashtag;
        private BrandItem brand;
        /**
         * store and affiliate share the EvaluationStoreItem type, so only the type field tells a
         * store tag from an affiliate one.
         */
        private EvaluationStoreItem store;
        private EvaluationStoreItem affiliate;
        private ActivityTag activity;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public TagItem2 getHashtag() {
            return hashtag;
        }

        public void setHashtag(TagItem2 hashtag) {
            this.hashtag = hashtag;
        }

        public BrandItem getBrand() {
            return brand;
        }

        public void setBrand(BrandItem brand) {
            this.brand = brand;
        }

        public EvaluationStoreItem getStore() {
            return store;
        }

        public void setStore(EvaluationStoreItem store) {
            this.store = store;
        }

        public EvaluationStoreItem getAffiliate() {
            return affiliate;
        }

        public void setAffiliate(EvaluationStoreItem affiliate) {
            this.affiliate = affiliate;
        }

        public ActivityTag getActivity() {
            return activity;
        }

        public void setActivity(ActivityTag activity) {
            this.activity = activity;
        }
    }
}
