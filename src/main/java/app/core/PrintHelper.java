/*
 * Prints HTML built from a string resource through the Android print framework. printFormatted
 * fills the resource with the given arguments and loads the result into an off-screen WebView.
 * When the page finishes loading, printWebView hands that WebView's print adapter to PrintManager.
 * pendingWebView keeps a reference to the WebView while it loads and is cleared after printing.
 */
package app.core;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import belvotro.clipboard.R;

public class PrintHelper {

    private Context context;
    private WebView pendingWebView;


    public PrintHelper(Context context) {
        this.context = context;
    }


    private void printWebView(WebView webView) {
        PrintManager printManager = (PrintManager)
                context.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        // The job name is the app name followed by " Document"; attributes built with no settings
        // leave the choices to the print dialog.
        String jobName = context.getString(R.string.app_name) + " Document";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }


    public void printFormatted(int stringId, Object... items) {
        String html = context.getString(stringId, items);
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any navigated URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                printWebView(view);
                pendingWebView = null;
            }
        });
        // No base or history URL is given; the MIME type and encoding describe the formatted
        // string.
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
        pendingWebView = webView;
    }

}
