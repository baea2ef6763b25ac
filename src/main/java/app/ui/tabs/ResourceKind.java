/*
 * The three kinds a resource can be: other, image, or base64 image.
 */
package app.ui.tabs;

public enum ResourceKind {
	OTHER,
	IMAGE,
	IMAGE_BASE64
}
