/*
 * Lets the user browse external storage and pick the folder used for call recordings. Once storage
 * permission is granted, onViewReady calls getOrSetCallRecordPath(null). When headerVisible emits
 * true, the browser opens at the configured recording folder or at the storage root and lists that
 * folder's visible entries, directories first. A horizontal breadcrumb list in the top view shows
 * each folder from the root down to the current one, and tapping a crumb or a directory row
 * changes currentDir and refreshes. The select action hands the folder's path, relative to the
 * root, back to the view model.
 */
package com.zendelia.rxk.ui.main.personal.setting

import android.Manifest
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.SpaceItemDecoration
import app.util.requestInActivity
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.FileAdapter
import com.zendelia.rxk.adapter.FileListAdapter
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.BaseListActivity
import audio.AudioPathConfig
import permission.PermissionConstants
import click.ClickHelper
import java.io.File
import java.io.FileFilter
import java.util.Locale

class CallAudioBrowserActivity : BaseListActivity<MessageParentVM,File>(){
    override fun getViewModelClass(): Class<MessageParentVM> {
        return MessageParentVM::class.java
    }
    override fun onViewModelReady() {
        super.onViewModelReady()
        // A true value sets the start folder: the configured path under external storage if it is
        // non-blank and exists, otherwise the storage root. A false value is treated as a
        // completed save, so the screen shows a toast and closes.
        viewModel.headerVisible.observe(this) {
            if (it){
                val userCallRecordFilePath = AudioPathConfig.getUserCallRecordPath()
                val externalStorageDir = Environment.getExternalStorageDirectory().toString()
                val targetDir = File("$externalStorageDir/$userCallRecordFilePath")
                currentDir = if (!userCallRecordFilePath.isBlank() && targetDir.exists()) {
                    targetDir
                } else {
                    File(externalStorageDir)
                }
                triggerRefresh()
            }else{
                ToastUtils.showShort("保存成功")
                finish()
            }
        }
    }

    override fun createAdapter(): BaseQuickAdapter<File,*> {
        return FileListAdapter()
    }

    /**
     * Refresh and load-more are turned off. loadData lists a whole directory at once, and
     * triggerRefresh is called by hand each time currentDir changes.
     */
    override fun shouldRefreshOnCreate(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }
    override fun createItemDecorations(): List<SpaceItemDecoration> {
        return listOf(SpaceItemDecoration(0, 1, true, true))
    }
    override fun getPageTitle():String{
        return "选择路径"
    }

    /**
     * Holds the breadcrumb adapter created in createTopView. loadData fills it through a null-safe
     * call.
     */
    private var adapter2: FileAdapter? = null
    override fun createTopView(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): View? {
        val topView = inflater.inflate(2131558672, parent, false)

        val recyclerView = topView.findViewById<RecyclerView>(R.id.contentContainerLayout)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        val adapter = FileAdapter()
        recyclerView.adapter = adapter
        adapter2 = adapter

        // Tapping a breadcrumb jumps straight to that ancestor folder.
        adapter2?.setOnItemClickListener { _, _, position ->
            currentDir = adapter2?.getItem(position)
            triggerRefresh()
        }
        return topView
    }

    override fun setupRightText(rightText: TextView, ) {
        rightText.visibility = View.VISIBLE
        rightText.text = "选择"
        rightText.setOnClickDebounced {
            // Strips the storage root and the separator after it. For example, with root
            // /storage/emulated/0 and current folder /storage/emulated/0/Sounds/Calls, the value
            // passed is Sounds/Calls. At the root itself the lengths are equal, the result is
            // empty, and the user is asked to choose a path.
            val rootPathLength = Environment.getExternalStorageDirectory().absolutePath.length
            val subStr = if ((currentDir?.absolutePath?.length ?: 0) > rootPathLength){
                currentDir?.absolutePath?.substring(rootPathLength+1)
            } else {
                ""
            }
            if (subStr.isNullOrBlank()){
                ToastUtils.showLong("请选择路径")
                return@setOnClickDebounced
            }

           viewModel.getOrSetCallRecordPath(subStr)
        }
    }

    /**
     * The page argument is not used. With a null currentDir, or when listFiles returns null, null
     * is passed to showListResult.
     */
    override fun loadData(page: Int) {
        val files = currentDir?.listFiles(fileFilter)
        val sortedFiles = files?.toList()?.sortedWith(getComparator())
        val finalFiles = sortedFiles
        val parentDirs = mutableListOf<File>()

        // 递归添加父目录到列表中
        addParentDirs(currentDir, parentDirs)
        adapter2?.setList(parentDirs)


        showListResult(finalFiles)
    }

    /**
     * Builds the breadcrumbs root-first by putting each ancestor at the front of the list. For
     * example, root/A/B gives [root, root/A, root/A/B]. The recursion stops at the storage root,
     * at a folder that does not exist, or when parentFile is null.
     */
    private fun addParentDirs(dir: File?, dirList: MutableList<File>) {
        dir ?: return

        if (!dir.exists()) {
            return
        }

        dirList.add(0, dir)

        val rootPath = Environment.getExternalStorageDirectory().absolutePath
        if (dir.absolutePath == rootPath) {
            return
        }

        addParentDirs(dir.parentFile, dirList)
    }


    /**
     * On API 30 (R) and later only MANAGE_EXTERNAL_STORAGE is requested; earlier versions request
     * the storage permission group. The path lookup runs only after the request callback fires.
     */
    override fun onViewReady() {
        val permissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        } else {
            permissions.addAll(PermissionConstants.StoragePermissions.STORAGE)
        }
        requestInActivity(permissions.toTypedArray(), this) {
            viewModel.getOrSetCallRecordPath(null)
        }
    }

    /**
     * Only directories are opened; taps on plain files do nothing.
     */
    override fun onItemChildClick(item: File, view: View, position: Int) {
        if (item.isDirectory){
            currentDir = item
            triggerRefresh()
        }
    }

    override fun onClick(v: View?) {
        ClickHelper.onClick(this,v)
    }

    //过滤
    private val fileFilter = FileFilter { pathname ->
        pathname.isVisibleFile()
    }
    /**
     * A null entry or one that File.isHidden reports as hidden is left out of the listing.
     */
    private fun File?.isVisibleFile(): Boolean {
        return this != null && !isHidden
    }

    private var currentDir: File? = null
    //排序
    private val comparatorLazy = lazy(provide)
    /**
     * Used as the lazy initializer, so a single comparator is built on first use and reused for
     * every load. Directories sort before files, and otherwise names are compared
     * case-insensitively under Locale.ROOT. Any exception during a comparison gives -1.
     */
    private object provide : (() -> Comparator<File>) {
        override fun invoke(): Comparator<File> {
            return Comparator { fileInfo1, fileInfo2 ->
                when {
                    fileInfo1.isDirectory && fileInfo2.isFile -> -1
                    fileInfo1.isFile && fileInfo2.isDirectory -> 1
                    else -> try {
                        fileInfo1.name.lowercase(Locale.ROOT).compareTo(
                            fileInfo2.name.lowercase(
                                Locale.ROOT
                            )
                        )
                    } catch (ex: Exception) {
                        -1
                    }
                }
            }
        }
    }
    private fun getComparator(): Comparator<File> {
        return comparatorLazy.value
    }

}
