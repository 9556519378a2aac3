package model;

import java.util.List;

import api.ApiResult;
import app.product.ProductDetail2;

/** Reply of the user's recently viewed products request: the products, newest first. */
public class RecentProductListResponse extends ApiResult<List<ProductDetail2>> {
}
