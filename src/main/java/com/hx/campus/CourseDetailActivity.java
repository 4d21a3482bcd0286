/*
 * Shows one course for viewing, editing, adding or deleting. The caller passes a CourseInfo under
 * "courseInfo" and a flag under "isNew". initialCourse fills the fields from the course when the
 * flag is "N", and otherwise sets defaults and hides delete. Save checks the name and runs
 * postTask, which rebuilds a CourseInfo from the fields and hands it to
 * CourseInfoHelper.SynchronyData2DB. Delete asks for confirmation and runs DelTask with the id
 * held in courseId. Both tasks hide the buttons while working, and on success they set result 1
 * and finish, which makes CourseActivity reload its list.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.campus.data.CourseInfoHelper;
import com.hx.campus.entity.CourseInfo;
import com.hx.zsdndx.R;

/**
 * 课程详细安排信息
 * 
 */
@SuppressLint({ "ParserError", "ParserError" })
public class CourseDetailActivity extends BaseActivity {
	// 下拉课程列表数据
	private final static String[] ctype = new String[] { "通识教育课", "学科基础课",
			"专业必修课", "专业选修课", "任意选修课", "实践教学课" };
	private ImageView btn_cancel; // 取消
	private Button btn_save; // 保存
	private Button btn_del; // 删除
	private ProgressBar post_progressBar;

	// 课程详细信息
	private CourseInfo courseInfo;
	private EditText courseName; // 课程名称
	private EditText courseType; // 课程类别
	private Spinner courseNature; // 课程性质
	private EditText period; // 学时
	private EditText credits; // 学分
	private EditText courseAddr; // 上课地点
	private EditText courseTime; // 上课时间
	private EditText college; // 开课学（部）院
	private EditText teacherName; // 任课教师
	private Spinner courseTerm; // 学期
	private Spinner courseYear; // 学年
	// Carries the course id from initialCourse to the tasks. It stays empty for a new course, and
	// postTask sends that empty id to SynchronyData2DB.
	private TextView courseId; // id
	// "N" means an existing course. A null flag or any other value, such as the "Y" sent by the
	// list's add button, is treated as new.
	private String isNew;

	private CourseInfoHelper dbHelper = null;

	Resources res; // 资源
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course_detail);
		dbHelper = new CourseInfoHelper(this);
		InitialControls();
		BindControls();
	}

	/**
	 * 初始化控件
	 */
	private void InitialControls() {
		res = getResources();
		// This is null for a new course, and only the "N" path of initialCourse reads it.
		courseInfo = (CourseInfo) getIntent().getSerializableExtra("courseInfo");
		isNew = getIntent().getStringExtra("isNew"); // 是否新建

		post_progressBar = (ProgressBar) findViewById(R.id.post_progressBar);
		btn_cancel = (ImageView) findViewById(R.id.btn_cancel);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_del = (Button) findViewById(R.id.btn_del);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ctype);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		courseName = (EditText) findViewById(R.id.courseName);
		courseType = (EditText) findViewById(R.id.courseType);
		courseNature = (Spinner) findViewById(R.id.courseNature);
		courseNature.setAdapter(adapter);
		
		period = (EditText) findViewById(R.id.period);
		credits = (EditText) findViewById(R.id.credits);
		courseAddr = (EditText) findViewById(R.id.courseAddr);
		courseTime = (EditText) findViewById(R.id.courseTime);
		college = (EditText) findViewById(R.id.college);
		teacherName = (EditText) findViewById(R.id.teacherName);
		courseYear = (Spinner)findViewById(R.id.courseYear);
		// The year spinner needs courseYear bound first. initialCourse runs last because it writes
		// to every field.
		findStudyYears();
		courseTerm = (Spinner)findViewById(R.id.courseTerm);
		courseId = (TextView) findViewById(R.id.courseId);
		
		initialCourse();
	}

	/**
	 * 绑定控件的动作事件
	 */
	private void BindControls() {
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
					CourseDetailActivity.this.finish();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only the course name is required, so every other field may be saved empty.
				if (validateCourse()) {
					new postTask().execute(); // 保存成功后返回列表
				}
			}
		});
		btn_del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new AlertDialog.Builder(CourseDetailActivity.this)
						.setMessage(R.string.sys_ask_del)
						.setTitle(R.string.dialog_title_del)
						.setIcon(R.drawable.confirm)
						.setPositiveButton(R.string.com_btn_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// The try covers only starting the task. Outcomes
											// inside it are reported by DelTask's onPostExecute.
											new DelTask().execute(); // 删除成功后返回列表
										} catch (Exception e) {
											Log.e("close",
													"+++++++++++++出错+++++++++");
										}
									}
								})
						.setNegativeButton(R.string.com_btn_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// 点击“返回”后的操作,这里不设置没有任何操作
									}
								}).show();
			}
		});
	}

	/**
	 * 初始化赋值
	 */
	public void initialCourse() {
		// 如果不是新建，则进行赋值
		if (!AppUtil.isStringNull(isNew) && isNew.equals("N")) { 
			// Spinner selections are restored from the position strings postTask stores, e.g. a
			// stored nature "3" selects the fourth entry of ctype.
			courseName.setText(courseInfo.getCourseName());
			courseType.setText(courseInfo.getCourseType());
			courseNature.setSelection(AppUtil.convertString(courseInfo.getCourseNature()));
			courseTerm.setSelection(AppUtil.convertString(courseInfo.getCourseTerm()));
			period.setText(courseInfo.getPeriod());
			credits.setText(courseInfo.getCredits());
			courseAddr.setText(courseInfo.getCourseAddr());
			courseTime.setText(courseInfo.getCourseTime());
			college.setText(courseInfo.getCollege());
			teacherName.setText(courseInfo.getTeacherName());
			courseYear.setSelection(AppUtil.convertString(courseInfo.getCourseYear()));
			// The id is kept in a view so both tasks can read it back from courseId.
			courseId.setText(courseInfo.getId());
		} else { // 如果是新建，设置默认值并隐藏删除按钮
			// Uses the same default year position as the list screen. Delete is hidden because a
			// new course has no stored row.
			courseYear.setSelection(2); // 默认学年
			btn_del.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 校验课程信息
	 */
	private boolean validateCourse() {
		// 判断用户输入是否为空
		if (courseName.getText().toString().equals("")) {
			// The comparison is exact, so a name made only of spaces passes.
			showDialog("课程名称是必填项！");
			return false;
		} 

		return true;
	}
	
	/**
	 * 初始化学年列表数据
	 */
	private void findStudyYears() {
		final String[] yearNames = new String[] { "2010-2011", "2011-2012",
				"2012-2013", "2013-2014", "2014-2015" };
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, yearNames);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// No selection is set here; initialCourse chooses one afterwards for both the new and the
		// existing case.
		courseYear.setAdapter(yearAdapter);
	}
	
	public class postTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			boolean isNetworkAvailable = NetHelper
					.networkIsAvailable(getApplicationContext());
			// 判断网络是否可用
			String mResult = "";
			// mResult stays "" on this path, and "" contains neither "error" nor "false", so
			// onPostExecute treats it as a success.
			if (isNetworkAvailable) {
				// 获取课程
				CourseInfo course = new CourseInfo();
				course.setCourseName(courseName.getText().toString());
				course.setCourseType(courseType.getText().toString());
				// Spinner positions, not labels, are stored. This matches how the list screen
				// sends year and term to its query, and how initialCourse restores them.
				course.setCourseNature(String.valueOf(courseNature.getSelectedItemPosition()));
				course.setPeriod(period.getText().toString());
				course.setCredits(credits.getText().toString());
				course.setCourseAddr(courseAddr.getText().toString());
				course.setCourseTime(courseTime.getText().toString());
				course.setTeacherName(teacherName.getText().toString());
				course.setCollege(college.getText().toString());
				course.setCourseTerm(String.valueOf(courseTerm.getSelectedItemPosition()));
				course.setCourseYear(String.valueOf(courseYear.getSelectedItemPosition()));
				// Empty for a new course, because initialCourse only fills courseId on the "N"
				// path.
				course.setId(courseId.getText().toString());
				
				// 同步待上传的数据到数据库
				dbHelper.SynchronyData2DB(course); 
			} else {
				mResult = "{message:error}";
			}
			return mResult;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				btn_save.setVisibility(View.VISIBLE);
				// onPreExecute hid delete in both cases, so it comes back only for an existing
				// course, matching initialCourse.
				if (!AppUtil.isStringNull(isNew) && isNew.equals("N")) {
					btn_del.setVisibility(View.VISIBLE);
				}
				post_progressBar.setVisibility(View.GONE);
				// Any exception in this method, including one from a null result, falls to the
				// catch and shows the network message.
				if (result.contains("error")) {
					Toast.makeText(CourseDetailActivity.this,
							"保存未成功，请检查网络", Toast.LENGTH_SHORT).show();
					// 出错
				} else if (result.contains("false")) {
					Toast.makeText(CourseDetailActivity.this, "保存未成功，程序出错",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CourseDetailActivity.this, "保存成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(CourseDetailActivity.this,CourseActivity.class);
					// CourseActivity reloads its list on any return, so it does not read the code
					// 1 or this intent.
					CourseDetailActivity.this.setResult(1, intent); // 保存成功后设置回传值：1
					CourseDetailActivity.this.finish();
				}
			} catch (Exception e) {
				Toast.makeText(CourseDetailActivity.this, "保存未成功，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			// Hides both buttons while the task runs, so neither save nor delete can start again
			// until onPostExecute restores them.
			btn_save.setVisibility(View.GONE);
			btn_del.setVisibility(View.GONE);
			post_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	public class DelTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			boolean isNetworkAvailable = NetHelper
					.networkIsAvailable(getApplicationContext());
			String mResult = "";
			if (isNetworkAvailable) {
				// Set before the delete so that an exception from deleteCourse leaves "false" and
				// shows the program-error toast. "true" contains neither marker and counts as
				// success.
				mResult = "false";
				try {
					dbHelper.deleteCourse(courseId.getText().toString());
					mResult = "true";
				} catch (Exception e) {
				}
			} else {
				mResult = "{message:error}";
			}
			return mResult;
		}

		protected void onPostExecute(String result) {
			try {
				post_progressBar.setVisibility(View.GONE);
				btn_save.setVisibility(View.VISIBLE);
				// Delete is shown again because DelTask only starts from an existing course, where
				// initialCourse left the button visible.
				btn_del.setVisibility(View.VISIBLE);
				if (result.contains("error")) {
					Toast.makeText(CourseDetailActivity.this,
							"删除未成功，请检查网络", Toast.LENGTH_SHORT).show();
					// 出错
				} else if (result.contains("false")) {
					Toast.makeText(CourseDetailActivity.this, "删除未成功，程序出错",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CourseDetailActivity.this, "删除成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(CourseDetailActivity.this,CourseActivity.class);
					CourseDetailActivity.this.setResult(1, intent); // 删除成功后设置回传值：1
					CourseDetailActivity.this.finish();
				}
			} catch (Exception e) {
				Toast.makeText(CourseDetailActivity.this, "删除未成功，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			// Hides both buttons during the delete for the same reason as in postTask.
			btn_save.setVisibility(View.GONE);
			btn_del.setVisibility(View.GONE);
			post_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
