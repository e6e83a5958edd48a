/*
 * Builds and shows the app's alert dialogs: a problem report sent by mail, a list of headlines to
 * share as plain text, and a menu of website, social, mail, rating and app-sharing actions. Each
 * show method builds the dialog and attaches a listener object that does the work when a button or
 * view is tapped. It then shows the dialog and only after that raises it with moveDialogUp.
 * Listeners get the context, views or shared map they need through constructor parameters. The
 * headline dialog's two listeners share one HashMap, which the choice listener fills and the OK
 * listener reads.
 */
package app.share.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import app.news.labels.App
import app.ui.about.DialogClickHolder
import app.data.models.Headline
import app.news.core.data.prefs.AppPreferences
import common.helpers.Helpers
import common.view.ViewUtils
import nl.sentongo.ireland.R

/**
 * Holds no state of its own. Everything is reached through the companion object, so callers use
 * ShareDialogs.showReportDialog(...) and the other methods without creating an instance.
 */
class ShareDialogs {

    companion object {

        /**
         * Raises a dialog by a tenth of the display height. On a display 1920 pixels tall, y is
         * 192, so the window's y offset becomes -192. Every caller in this file runs it after
         * show().
         */
        fun moveDialogUp(dialog: AlertDialog) {
            val wm = App.AppContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val params = WindowManager.LayoutParams()
            val y = size.y / 10
            // Copying the current attributes first keeps gravity, width and flags already set on
            // the dialog window, so only height and y change.
            params.copyFrom(dialog.window?.attributes)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.y = -y

            (dialog.window as Window).attributes = params
        }

        /**
         * Shows a form whose heading is the given title. The typed text is read only when the send
         * button fires ReportDialogListener, which receives the same rootView so it can find the
         * EditText.
         */
        fun showReportDialog(context: Context, title: String?) {
            // A nonzero stored theme selects the dark dialog theme. The same choice is repeated
            // for every dialog in this file.
            val themeId = if (AppPreferences.getTheme() != 0) R.style.AppThemeDark_AlertDialogTheme else R.style.AppThemeLight_AlertDialogTheme
            val builder = AlertDialog.Builder(context, themeId)

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // A null parent is passed because the builder attaches the view to the dialog through
            // setView.
            val rootView = inflater.inflate(R.layout.dialog_report_problem, null)

            val tvTitle: TextView = rootView!!.findViewById(R.id.tvTitle)
            tvTitle.text = title

            builder.setPositiveButton(context.getString(R.string.mail_send), ReportDialogListener(rootView, context, title))
            builder.setNegativeButton(context.getString(R.string.cancel), DialogClickHolder)

            builder.setView(rootView)
            val dialog = builder.create()

            val window = dialog.window
            if (window != null) {
                ViewUtils.setWindowBackground(Color.TRANSPARENT, window)
            }

            dialog.show()
            moveDialogUp(dialog)
        }

        /**
         * Sends the report by mail when the message is longer than ten characters; otherwise it
         * opens a second themed dialog with an error. The view must be the inflated report layout,
         * because etWrite is looked up in it.
         */
        class ReportDialogListener(val view: View,  val context: Context, val title: String?) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The dialog is dismissed before the field is read; the text is still available
                // because the listener holds the view itself.
                dialog!!.dismiss()

                val etWrite: EditText = view.findViewById(R.id.etWrite)
                // Exactly ten characters is rejected. "0123456789" has length 10 and goes to the
                // error branch, while eleven characters are sent.
                if (etWrite.text.length > 10) {
                    val message = etWrite.text.toString()

                    // Support e-mail address
                    val addresses = listOf(AppPreferences.supportEmail()).toTypedArray()
                    val appName = context.getString(R.string.app_name)
                    // Starts as the app name and, when the package lookup succeeds, becomes for
                    // example "Name v1.4 (b23)". If the lookup throws, the plain app name stays.
                    var versionString = context.getString(R.string.app_name)
                    try {
                        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                        versionString += " v" + pInfo.versionName + " (b" + pInfo.versionCode + ")"
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }

                    // The body reads: greeting line, the user's message, a blank line, maker and
                    // product, the Android release, then the version string, so device details sit
                    // under the message.
                    val body = StringBuilder(context.getString(R.string.mail_hello) + ", ").append("\n")
                            .append(message).append("\n\n")
                            .append(Build.MANUFACTURER + ", " + Build.PRODUCT).append("\n")
                            .append("Android " + Build.VERSION.RELEASE).append("\n")
                            .append(versionString)

                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps; the
                    // recipient comes from EXTRA_EMAIL instead of the URI.
                    emailIntent.setData(Uri.parse("mailto:"))
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses)
                    // The subject is "(AppName) " followed by the title; a null title is appended
                    // as the text "null".
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "(" + appName + ") " + title)
                    emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString())
                    // When no activity can handle the intent, nothing starts and no message is
                    // shown, and the report dialog is already closed.
                    if (emailIntent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(emailIntent)
                    }
                } else {
                    val errorTitle = context.getString(R.string.mail_send_error_title)
                    val errorMessage = context.getString(R.string.mail_report_report_error)
                    val okString = context.getString(R.string.ok)
                    val themeId = if (AppPreferences.getTheme() != 0) R.style.AppThemeDark_AlertDialogTheme else R.style.AppThemeLight_AlertDialogTheme
                    val alertDialogBuilder = AlertDialog.Builder(context, themeId)

                    alertDialogBuilder.setTitle(errorTitle).setMessage(errorMessage).setPositiveButton(okString, DialogClickHolder)
                    val alert = alertDialogBuilder.create()
                    val window = alert.window
                    if (window != null) {
                        ViewUtils.setWindowBackground(Color.TRANSPARENT, window)
                    }
                    alert.show()
                    moveDialogUp(alert)
                }
            }
        }

        /**
         * Lists every headline title as an unchecked checkbox (the checked array is null) and
         * shares the ticked ones on OK. Titles are added in list order, so the index the choice
         * listener receives points to the same Headline.
         */
        fun showShareHeadlinesDialog(context: Context, headlines: MutableList<Headline>) {
            // Keys are titles, so headlines with equal titles occupy a single entry.
            val headlinesMap = HashMap<String, Headline>()
            val titles = mutableListOf<String>()
            headlines.forEach { headline -> titles.add(headline.title) }

            val titleArray = titles.toTypedArray()

            // Any exception while building or showing is only printed, so the caller gets neither
            // a dialog nor an error.
            try {
                val themeId = if (AppPreferences.getTheme() != 0) R.style.AppThemeDark_AlertDialogTheme else R.style.AppThemeLight_AlertDialogTheme
                val alertDialogBuilder = AlertDialog.Builder(context, themeId)

                val shareHeadlinesTitle = context.getString(R.string.share_headlines_title)
                alertDialogBuilder.setTitle(shareHeadlinesTitle)
                        .setMultiChoiceItems(titleArray, null, HeadlineChoiceListener(headlinesMap, headlines))
                alertDialogBuilder.setPositiveButton(context.getString(R.string.ok), ShareHeadlinesListener(headlinesMap, context))
                alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), DialogClickHolder)
                val alertDialog = alertDialogBuilder.create()

                // listView is already available after create(), so the divider is styled before
                // the dialog is shown.
                val list = alertDialog.listView
                list.divider = ColorDrawable(Color.DKGRAY)
                list.dividerHeight = 2

                alertDialog.show()
                moveDialogUp(alertDialog)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Keeps the map in step with the checkboxes: checking index 2 stores headlines[2] under
         * its title, and unchecking removes that title. Checking requires a non-null title because
         * of the !! assertion.
         */
        class HeadlineChoiceListener(val headlinesMap: HashMap<String, Headline>, val headlines: MutableList<Headline>) : DialogInterface.OnMultiChoiceClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
                val headline : Headline = headlines.get(which)
                if (isChecked)
                    headlinesMap.put(headline.title!!, headline)
                else
                    headlinesMap.remove(headline.title)
            }
        }

        /**
         * Does nothing when no headline is ticked. Otherwise it joins each chosen title and link,
         * followed by a blank line, and offers the text through a chooser.
         */
        class ShareHeadlinesListener(val headlinesMap: HashMap<String, Headline>, val context: Context) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (!headlinesMap.isEmpty()) {
                    val sb = StringBuilder()
                    // HashMap iteration order is neither the order of ticking nor the list order,
                    // so the shared text may list headlines in any order.
                    for ((_, value) in headlinesMap) {
                        sb.append(value.title + " \n")
                        sb.append(value.link + " \n\n")
                    }

                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_TEXT, sb.toString())
                    intent.type = "text/plain"
                    val share = Intent.createChooser(intent, context.getString(R.string.share_via))

                    // The check is made on the plain send intent, while the chooser that wraps it
                    // is what gets started.
                    if (intent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(share)
                    }
                }
            }
        }

        /**
         * Unlike the other dialogs, this builder gets no theme id and the layout is inflated from
         * App.AppContext. Each tappable view is bound to a SocialOptionListener whose option code,
         * 0 to 6, selects the action.
         */
        fun showSocialDialog(context: Context) {
            val builder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(App.AppContext)
            val rootView = inflater.inflate(R.layout.dialog_social_options, null)
            builder.setView(rootView)

            val alertDialog = builder.create()

            // Initialize main views
            val tvOpenWebsite: TextView = rootView.findViewById(R.id.tv_social_company_info_website)
            // Code 0 belongs to the website text view; the cards below take codes 1 to 6 in order.
            tvOpenWebsite.setOnClickListener(SocialOptionListener(0, context, alertDialog))

            val cvPrivacyPolicy: CardView = rootView.findViewById(R.id.cv_social_web)
            cvPrivacyPolicy.setOnClickListener(SocialOptionListener(1, context, alertDialog))

            // Add button listener
            val cvFacebookPage: CardView = rootView.findViewById(R.id.cv_social_facebook)
            cvFacebookPage.setOnClickListener(SocialOptionListener(2, context, alertDialog))

            val cvTwitterPage: CardView = rootView.findViewById(R.id.cv_social_twitter)
            cvTwitterPage.setOnClickListener(SocialOptionListener(3, context, alertDialog))

            val cvMailTo: CardView = rootView.findViewById(R.id.cv_social_mail)
            cvMailTo.setOnClickListener(SocialOptionListener(4, context, alertDialog))

            val cvRate: CardView = rootView.findViewById(R.id.cv_social_rate)
            cvRate.setOnClickListener(SocialOptionListener(5, context, alertDialog))

            val cvShareApp: CardView = rootView.findViewById(R.id.cv_social_share)
            cvShareApp.setOnClickListener(SocialOptionListener(6, context, alertDialog))

            // Set background
            val window = alertDialog.window
            if (window != null) {
                ViewUtils.setWindowBackground(Color.TRANSPARENT, window)
            }

            alertDialog.show()
            moveDialogUp(alertDialog)
        }

        /**
         * option must be one of the codes 0–6 set in showSocialDialog. Each branch logs an event
         * through Helpers.trackEvent, starts an activity and then dismisses the dialog.
         */
        class SocialOptionListener(val option: Int, val context: Context, val dialog: AlertDialog) : View.OnClickListener {

            override fun onClick(v: View?) {
                when (option) {
                    0 -> {
                        // Open full website
                        Helpers.trackEvent("fullwebsite")
                        val tmpUrl = "https://" + context.getString(R.string.social_company_info_website) + "/works-e"
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(tmpUrl)))
                        dialog.dismiss()
                    }
                    1 -> {
                        // Open contacts page
                        Helpers.trackEvent("web")
                        val tmpUrl = "https://" + context.getString(R.string.social_company_info_website) + "/contacts-e"
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(tmpUrl)))
                        dialog.dismiss()
                    }
                    2 -> {
                        // Open Facebook page
                        Helpers.trackEvent("facebook")
                        // The native-app URI is tried first. Any exception from startActivity,
                        // such as no app for that scheme, falls back to the web page.
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001")))
                        } catch (e: Exception) {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleStudio")))
                        }
                        dialog.dismiss()
                    }
                    3 -> {
                        // Open Twitter page
                        Helpers.trackEvent("twitter")
                        try {
                            // Same app-first, web-fallback order as option 2.
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1000000001")))
                        } catch (e: Exception) {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleStudio")))
                        }
                        dialog.dismiss()
                    }
                    4 -> {
                        // Open E-Mail text
                        Helpers.trackEvent("mail")
                        // Builds the same version string as the report mail but uses it as the
                        // subject. The body leaves empty lines above the device details for the
                        // user to type into.
                        val addresses = listOf(AppPreferences.supportEmail()).toTypedArray()
                        var versionString = context.getString(R.string.app_name)
                        try {
                            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                            versionString += " v" + pInfo.versionName + " (b" + pInfo.versionCode + ")"
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }

                        val body = StringBuilder(context.getString(R.string.mail_hello) + ", ")
                                .append("\n\n\n\n") // Add space for user's message
                                .append(Build.MANUFACTURER + ", " + Build.PRODUCT).append("\n")
                                .append("Android " + Build.VERSION.RELEASE).append("\n")
                                .append(versionString)

                        val emailIntent = Intent(Intent.ACTION_SENDTO)
                        emailIntent.setData(Uri.parse("mailto:"))
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses)
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, versionString)
                        emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString())
                        if (emailIntent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(emailIntent)
                        }
                        dialog.dismiss()
                    }
                    5 -> {
                        // Rate application
                        Helpers.trackEvent("rate")
                        val uri = Uri.parse("market://details?id=" + context.packageName)
                        // Only ActivityNotFoundException triggers the web fallback here, while
                        // options 2 and 3 catch any exception.
                        try {
                            // Without an app for the market scheme, the store's web page is opened.
                            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (e: ActivityNotFoundException) {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
                        }
                        dialog.dismiss()
                    }
                    6 -> {
                        // Share application
                        Helpers.trackEvent("share")
                        // The store link in the shared text uses a fixed package id rather than
                        // context.packageName.
                        val shareText = context.getString(R.string.share_app_message) + " " + context.getString(R.string.app_name) + "\n\nhttps://play.google.com/store/apps/details?id=com.example.headlines"
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(Intent.EXTRA_TEXT, shareText)
                        intent.type = "text/plain"
                        val share = Intent.createChooser(intent, context.getString(R.string.share_via))

                        // As with the headline share, the plain intent is checked and the chooser
                        // is started; if nothing resolves, the dialog still closes.
                        if (intent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(share)
                        }
                        dialog.dismiss()
                    }
                    else -> {
                        throw NullPointerException()
                    }
                }
            }
        }
    }
}
