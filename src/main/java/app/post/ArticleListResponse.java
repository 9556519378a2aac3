/*
 * Typed reply whose data is an ArrayList of Brand objects.
 */
package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import brandmodel.Brand;

import java.util.ArrayList;

public class ArticleListResponse extends ApiResponse2<ArrayList<Brand>> {
}
