/*
 * Serializable holder for one guide, its related guides and an optional PublicTestProduct.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.PublicTestProduct;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private GaldaTixItem guide;
	private ArrayList<GaldaTixItem> relatedGuides;
	private PublicTestProduct publicTestProduct;


	/**
	 * guide and relatedGuides get empty defaults so callers can read them without null checks
	 * until a setter replaces them. publicTestProduct starts null.
	 */
	public GuideDetail(){
		guide = new GaldaTixItem();
		relatedGuides = new ArrayList<GaldaTixItem>();
	}

	public GaldaTixItem getGuide() {
		return guide;
	}

	public PublicTestProduct getPublicTestProduct() {
		return publicTestProduct;
	}

	/**
	 * Returns the live list, so changes made by a caller show up in this object.
	 */
	public ArrayList<GaldaTixItem> getRelatedGuides() {
		return relatedGuides;
	}

	public void setGuide(GaldaTixItem guide) {
		this.guide = guide;
	}

	public void setPublicTestProduct(PublicTestProduct publicTestProduct) {
		this.publicTestProduct = publicTestProduct;
	}

	public void setRelatedGuides(ArrayList<GaldaTixItem> relatedGuides) {
		this.relatedGuides = relatedGuides;
	}
}
