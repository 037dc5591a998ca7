// Stand-in for the outside web renderer com.tencent.smtt: the answer to a page's JavaScript dialog.
// The code answers none itself (its client leaves dialogs to the web view), so it carries nothing.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
}
