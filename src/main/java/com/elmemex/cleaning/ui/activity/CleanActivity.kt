/*
 * Scans storage for removable files in five categories and lets the user pick which to delete,
 * showing the running total while scanning. A background coroutine builds the section list while a
 * header colour animation runs; the list is then shown in a RecyclerView on the main thread.
 * Selected GarbageBean entries live in one shared set that drives the button label and the size
 * passed on. Pressing clean starts deletion on a separate thread, opens CompleteActivity and
 * finishes this screen.
 */
package com.elmemex.cleaning.ui.activity

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.ViewSwitcher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.module_tool.base.BaseSectionAdapter
import com.example.module_tool.base.SectionData
import com.example.module_tool.utils.SPUtil
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.CleanAdapter
import com.elmemex.cleaning.bean.GarbageBean
import com.elmemex.cleaning.bean.GarbageItemBean
import com.elmemex.cleaning.bean.GarbageSectionData
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.file.ApplicationGarbage
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.adGarbagePaths
import com.elmemex.cleaning.file.applicationGarbagePath
import com.elmemex.cleaning.filevisit.FileR
import com.elmemex.cleaning.utils.formatFileSize
import com.elmemex.cleaning.utils.getInstallAppPackageName
import com.elmemex.cleaning.utils.getSizeString
import com.elmemex.cleaning.view.SmallLoading
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.act_clean_clean.*
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("RedundantOverride")
class CleanActivity : AppCompatActivity(), BaseSectionAdapter.ItemSelectListener<TitleBean_Group,GarbageBean> {
    private lateinit var adapter: CleanAdapter
    /**
     * Selected beans. Being a HashSet, selecting a header whose rows are already selected adds
     * nothing twice, so sizes are not double counted.
     */
    private val stack = HashSet<GarbageBean>()
    /**
     * Total bytes found by the scan. The scan's `+=` calls this setter once per file, and each
     * call refreshes the number and unit labels.
     */
    private var garbageSize = 0L
        set(value) {
            field = value
            val runnable = {
                if (!isFinishing) {
                    formatFileSize(this@CleanActivity, garbageSize).apply {
                        numberText.text = first
                        unitText.text = second
                    }
                }
            }
            // The scan calls the setter from a coroutine worker thread, and views may only be
            // touched on the main thread, so the update is posted there.
            if(Looper.getMainLooper() == Looper.myLooper()){
                runnable()
            }else{
                runOnUiThread { runnable() }
            }
        }
    private var colorAnimator: ValueAnimator? = null //背景颜色渐变动画器
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_clean_clean)
        ImmersionBar.with(this).statusBarColor(android.R.color.transparent).init()
        upText()
        //颜色渐变动画
        colorAnimator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ValueAnimator.ofArgb(Color.parseColor("#22D789"), Color.parseColor("#FF8D1A"), Color.parseColor("#FF0000"))
        } else {
            // Raises each colour channel to the power 2.2 to make it linear, interpolates, then
            // converts back with 1/2.2; alpha is interpolated directly. Example at fraction 0.5
            // from red 0x22 to 0xFF: 34/255 gives 0.0119 linear, and 1.0 at the end. The midpoint
            // 0.506 converts back to about 187, not the plain average of about 145.
            ValueAnimator.ofObject(TypeEvaluator<Int> { fraction: Float, startValue: Int, endValue: Int ->
                val startA = (startValue shr 24 and 0xff) / 255.0f
                var startR = (startValue shr 16 and 0xff) / 255.0f
                var startG = (startValue shr 8 and 0xff) / 255.0f
                var startB = (startValue and 0xff) / 255.0f
                val endA = (endValue shr 24 and 0xff) / 255.0f
                var endR = (endValue shr 16 and 0xff) / 255.0f
                var endG = (endValue shr 8 and 0xff) / 255.0f
                var endB = (endValue and 0xff) / 255.0f
                startR = startR.toDouble().pow(2.2).toFloat()
                startG = startG.toDouble().pow(2.2).toFloat()
                startB = startB.toDouble().pow(2.2).toFloat()
                endR = endR.toDouble().pow(2.2).toFloat()
                endG = endG.toDouble().pow(2.2).toFloat()
                endB = endB.toDouble().pow(2.2).toFloat()
                var currentA = startA + fraction * (endA - startA)
                var currentR = startR + fraction * (endR - startR)
                var currentG = startG + fraction * (endG - startG)
                var currentB = startB + fraction * (endB - startB)
                currentA *= 255.0f
                currentR = currentR.toDouble().pow(1.0 / 2.2).toFloat() * 255.0f
                currentG = currentG.toDouble().pow(1.0 / 2.2).toFloat() * 255.0f
                currentB = currentB.toDouble().pow(1.0 / 2.2).toFloat() * 255.0f
                // Packs the rounded channels back into one ARGB int.
                currentA.roundToInt() shl 24 or (currentR.roundToInt() shl 16) or
                        (currentG.roundToInt() shl 8) or currentB.roundToInt()
            }, Color.parseColor("#22D789"), Color.parseColor("#FF8D1A"), Color.parseColor("#FF0000"))
        }
        // Each frame paints the same colour on both bars so they stay in step.
        colorAnimator?.addUpdateListener { animation ->
            val value = animation.animatedValue
            if (value is Int) {
                appBarLayout.setBackgroundColor(value)
                cleanActionBar.setBackgroundColor(value)
            }
        }
        // Over 5000 ms the colour runs through all three values in turn. The animation is
        // cancelled when the scan ends or the activity is destroyed, whichever comes first.
        colorAnimator?.duration = 5000
        colorAnimator?.start()

        // File walking runs off the main thread. The animator is cancelled through runOnUiThread,
        // and setAdapter posts itself to the main thread.
        GlobalScope.launch {
            val adapterList = startScanning()
            runOnUiThread {
                colorAnimator?.cancel()
            }
            setAdapter(adapterList)
        }
        // Puts each switcher into its loading state while scanning.
        loadingViewSwitch(true, repetitionFileViewSwitcher)
        loadingViewSwitch(true, repetitionFileViewSwitcher2)
        loadingViewSwitch(true, repetitionFileViewSwitcher3)
        loadingViewSwitch(true, repetitionFileViewSwitcher4)
        loadingViewSwitch(true, repetitionFileViewSwitcher5)
        // Hidden until setAdapter has built the list.
        clean.visibility = View.GONE
        initListener()
    }

    /**
     * The clean handler captures the selection set. The deletion thread starts only after the size
     * has been read and CompleteActivity launched, and it keeps running after finish().
     */
    private fun initListener() {
        clean.setOnClickListener {
            val runnable = {
                stack.forEach { data ->
                    val fileList = data.items.map { it.files }.flatten()
                    fileList.forEach {
                        it.delete()
                    }
                }
            }
            val thread = Thread(runnable)
            val intent = Intent(this, CompleteActivity::class.java)
            // Only selected beans count here, not the whole scan total.
            var size = 0L
            for (data in stack) {
                size += data.fileSize
            }
            SPUtil.getInstance().putBoolean("isclean", true)
            intent.putExtra("size_key", size)
            startActivity(intent)
            setResult(576)
            thread.start()
            finish()
        }
        goBack.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scan coroutine is not cancelled here; it stops itself through its isFinishing
        // checks.
        colorAnimator?.cancel()
    }

    /**
     * Each switcher holds two children, one of them a SmallLoading. The switcher flips only when
     * the wanted state differs from the current one. After flipping to loading, the current view
     * is the spinner and is started. After flipping away, the spinner has become the next view and
     * is stopped. Asking for loading when it already shows does nothing.
     */
    private fun loadingViewSwitch(isSwitch: Boolean, switchView: ViewSwitcher) {
        if (isSwitch != (switchView.currentView is SmallLoading)) {
            switchView.showNext()
            if (isSwitch) {
                (switchView.currentView as SmallLoading).startAnim()
            } else {
                (switchView.nextView as SmallLoading).stopAnim()
            }
        }
    }

    /**
     * All view work happens in the local function, on the main thread, and is skipped if the
     * activity is finishing.
     */
    private fun setAdapter(adapterList: List<GarbageSectionData<TitleBean_Group>>) {
        fun runnable(){
            if (!isFinishing) {
                adapter = CleanAdapter(adapterList)
                adapter.setItemSelectListener(this)
                recyclerView.layoutManager = LinearLayoutManager(this)
                recyclerView.adapter = adapter
                recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        // thin gap below each row
                        outRect.bottom = resources.displayMetrics.density.roundToInt()
                    }
                })
                // Inflated against the RecyclerView for layout params but not attached; the
                // adapter decides where it appears.
                val adView = LayoutInflater.from(this).inflate(R.layout.item_ad, recyclerView, false)
                adapter.setAdView(adView)
                // Sections whose group is pre-checked start fully selected. That is the cache, ad
                // and residue sections, but not the two APK sections.
                adapterList.forEach {
                    if(it.groupData?.isCheck==true){
                        stack.addAll(it.itemData)
                    }
                }
                upText()
                // Leaves the loading state and shows the list, then reveals the clean button.
                viewSwitcher.showNext()
                clean.visibility = View.VISIBLE
            }
        }
        if(Looper.myLooper() == Looper.getMainLooper()){
            runnable()
        }else{
            runOnUiThread { runnable() }
        }
    }

    /**
     * Builds five sections in a fixed order, which becomes the display order: cache, ad, residue,
     * installed APK and installed app. Returns an empty list whenever the activity starts
     * finishing between groups.
     */
    private fun startScanning(): List<GarbageSectionData<TitleBean_Group>> {
        val list = arrayListOf<GarbageSectionData<TitleBean_Group>>()
        garbageSize = 0
        val tagCache = GarbageSectionData<TitleBean_Group>().also { t ->
            t.groupData = TitleBean_Group().also {
                it.isCheck = true
                it.title = getString(R.string.cacheGarbage)
            }
            list.add(t)
        }
        val tagAd = GarbageSectionData<TitleBean_Group>().also { t ->
            t.groupData = TitleBean_Group().also {
                it.isCheck = true
                it.title = getString(R.string.adGarbage)
            }
            list.add(t)
        }
        val tagUnloadingResidue = GarbageSectionData<TitleBean_Group>().also { t ->
            t.groupData = TitleBean_Group().also {
                it.isCheck = true
                it.title = getString(R.string.unloadingResidue)
            }
            list.add(t)
        }
        val tagInstallApk = GarbageSectionData<TitleBean_Group>().also { t ->
            t.groupData = TitleBean_Group().also {
                it.title = getString(R.string.installedApk)
            }
            list.add(t)
        }
        val tagInstallApp = GarbageSectionData<TitleBean_Group>().also { t ->
            t.groupData = TitleBean_Group().also {
                it.title = getString(R.string.installedApp)
            }
            list.add(t)
        }

        // Without an installed-package list, all five empty sections are returned and no scanning
        // happens.
        val install = getInstallAppPackageName()?:return list
        /* 应用切片垃圾 */
        //按包名归类垃圾数据
        applicationGarbagePath.toList().groupBy { it.packageName }.apply {
            for (packageName in install) {
                if (isFinishing) {
                    return emptyList()
                }
                val data = GarbageBean(packageName,null)
                this[packageName]?.map { applicationGarbage ->
                    GarbageItemBean(applicationGarbage.path, applicationGarbage.des)
                }?.forEach {item->
                    val fileRList = listOf(FileR(item.path))
                    FileManager.scanDirFile(fileRList) { file ->
                        garbageSize += file.length()
                        item.addFile(file)
                        !this@CleanActivity.isFinishing
                    }
                    if (item.files.isNotEmpty())
                        data.addItem(item)
                }
                //日志
                val path = "${Environment.getExternalStorageDirectory().absolutePath}/Android/data/$packageName/files/MiPushLog"
                // Besides the known paths, each installed package's external data folder is
                // checked for a MiPushLog directory under a fixed label.
                val item = GarbageItemBean(path,"日志文件")
                val fileRList = listOf(FileR(item.path))
                FileManager.scanDirFile(fileRList) {
                    garbageSize += it.length()
                    item.addFile(it)
                    !this@CleanActivity.isFinishing
                }
                if(item.files.isNotEmpty()){
                    data.addItem(item)
                }
                // A package appears in the cache section only if at least one of its paths held
                // files.
                if(data.items.isNotEmpty()) tagCache.addItem(data)
                //setSelect
                runOnUiThread {
                    if (!isFinishing) {
                        findViewById<RelativeLayout>(R.id.cacheItem)?.isSelected = true
                    }
                }
            }
        }
        /* 卸载残留 */
        // 安装列表 install
        // 垃圾列表
        val garbageList = applicationGarbagePath.mapTo(ArrayList<ApplicationGarbage>()) { it }
        Log.i("卸载残留", "处理前数据${garbageList.size}条")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            garbageList.removeIf { install.contains(it.packageName) }
        } else {
            // Before API 24 there is no removeIf, so each installed package's matches are
            // collected and removed in turn.
            for (packageName in install) {
                val removeList = garbageList.filterTo(ArrayList()) { packageName == it.packageName }
                garbageList.removeAll(removeList)
            }
        }
        Log.i("卸载残留", "共有${garbageList.size}条")
        garbageList.forEach {applicationGarbage->
            if (isFinishing) {
                return emptyList()
            }
            // Several paths of one uninstalled app share one bean. An existing bean is reused, and
            // the contains check below prevents adding it twice. A bean whose first path was empty
            // can still be added by a later path.
            val appData = tagUnloadingResidue.itemData.find {
                it.packageName == applicationGarbage.packageName
            } ?: GarbageBean(applicationGarbage.packageName, applicationGarbage.appName)
            val item = GarbageItemBean(applicationGarbage.path, applicationGarbage.des)
            val fileRList = listOf(FileR(applicationGarbage.path))
            FileManager.scanDirFile(fileRList) {
                garbageSize += it.length()
                item.addFile(it)
                !this@CleanActivity.isFinishing
            }
            if (item.files.isNotEmpty())
                appData.addItem(item)
            if (appData.items.isNotEmpty() && !tagUnloadingResidue.itemData.contains(appData)) {
                tagUnloadingResidue.addItem(appData)
            }
            //setSelect
            runOnUiThread {
                if (!isFinishing) {
                    findViewById<RelativeLayout>(R.id.unloadingItem)?.isSelected = true
                }
            }
        }
        /* 广告垃圾 */
        // 垃圾列表
        adGarbagePaths.toList().groupBy    {it.appName}.forEach {
            if (isFinishing) {
                return emptyList()
            }
            val dataList = ArrayList<GarbageBean>()
            it.value.also { list ->
                if(list.isNotEmpty())dataList.add(GarbageBean(list.first().packageName,list.first().appName).also { data ->
                    list.forEach { ad ->
                        val item = GarbageItemBean(ad.path, ad.des)
                        val fileRList = listOf(FileR(ad.path))
                        FileManager.scanDirFile(fileRList) { file ->
                            garbageSize += file.length()
                            item.addFile(file)
                            !this@CleanActivity.isFinishing
                        }
                        if (item.files.isNotEmpty())
                            data.addItem(item)
                    }
                })
                for (data in dataList) {
                    if (data.items.isNotEmpty()) {
                        tagAd.addItem(data)
                    }
                }
            }
            //setSelect
            runOnUiThread {
                if (!isFinishing) {
                    findViewById<RelativeLayout>(R.id.adItem)?.isSelected = true
                }
            }
        }

        /* 安装包 */
        for (data in FileContainer.apkFileList) {
            if (isFinishing) {
                return emptyList()
            }
            garbageSize += data.fileLength
            // Installed-package APKs get no label. Others carry the APK's label and icon, and the
            // icon is null when data.icon or its get() is null.
            if(data.isInstall){//已经安装
                val garbageBean = GarbageBean(data.packageName,null)
                GarbageItemBean(data.path, "").also {
                    it.addFile(FileR(data.path))
                }.also {
                    garbageBean.addItem(it)
                }
                tagInstallApk.addItem(garbageBean)
            }else{//没安装
                val garbageBean = GarbageBean(data.packageName, data.label)
                garbageBean.icon = data.icon?.get()
                GarbageItemBean(data.path, "").also {
                    it.addFile(FileR(data.path))
                }.also {
                    garbageBean.addItem(it)
                }
                tagInstallApp.addItem(garbageBean)
            }
        }
        //setSelect
        runOnUiThread {
            if (!isFinishing) {
                findViewById<RelativeLayout>(R.id.installedApkItem)?.isSelected = true
                findViewById<RelativeLayout>(R.id.installedAppItem)?.isSelected = true
            }
        }
        return list
    }

    override fun onClickSubItem(
        treeData: SectionData<TitleBean_Group, GarbageBean>,
        subItem: GarbageBean
    ) {

    }

    override fun onSelectHeader(
        isSelect: Boolean,
        treeData: SectionData<TitleBean_Group, GarbageBean>
    ) {
        // Selecting a header adds every bean in that section; deselecting removes them all.
        if (isSelect) {
            stack.addAll(treeData.itemData)
        } else {
            stack.removeAll(treeData.itemData)
        }
        upText()
    }

    override fun onSelectSubItem(
        isSelect: Boolean,
        treeData: SectionData<TitleBean_Group, GarbageBean>,
        subItem: GarbageBean
    ) {
        if (isSelect) {
            stack.add(subItem)
        } else {
            stack.remove(subItem)
        }
        upText()
    }

    /**
     * An empty selection shows the plain label but does not hide the button. Otherwise the label
     * shows the summed fileSize, for example 1.5 MB plus 500 KB yields the formatted 2 MB total.
     */
    private fun upText() {
        if (stack.isEmpty()) {
            clean.text = getString(R.string.clean)
        } else {
            val size = stack.map { it.fileSize }.sum()
            clean.text = getString(R.string.cleanVar,size.getSizeString())
            clean.visibility = View.VISIBLE
        }
    }
}
