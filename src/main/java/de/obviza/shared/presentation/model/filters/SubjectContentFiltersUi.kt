package de.obviza.shared.presentation.model.filters

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Class representing initial info about subjects and course info priority
 */
@Parcelize
class InitialSubjectCourseData(
    val subjectId: Int,
    val name: String,
    val icon: String,
    val courseInfoPriorityData: List<List<CoursePriorityInfoUi>>,
) : Parcelable

/**
 * Class representing data needed for course info and its position in cards view based on its
 * order
 * @property courseId Course info unique id
 * @property name Course info name
 * @property cardsNumber Number of cards for this course info
 * @property order Course info order
 */
@Parcelize
class CoursePriorityInfoUi(
    val courseId: Long,
    val name: String,
    val cardsNumber: Number,
    override val order: Int,
) : Parcelable, Orderable

/**
 * Class for filtered course data based on subject filters
 * @property courseId Course info unique id
 * @property name Course info name
 * @property cardsNumber Number of cards for this course info
 * @property order Course info order
 * @property areCardsFound True if cardsNumber is bigger then 0
 * @property isSelected True if course is currently selected
 */
@Parcelize
class CoursesDataUi(
    val courseId: Long,
    val name: String,
    val cardsNumber: Number,
    override val order: Int,
    val areCardsFound: Boolean,
    val isSelected: Boolean,
) : Parcelable, Orderable

/**
 * Class representing filtered chapter info based on selected course ids in subject filters
 * @property id Chapter info unique id
 * @property chapterName Chapter info name
 * @property cardsNumber Number of cards for this chapter info
 * @property rowId Setting row number
 * @property columnId Setting column number
 * @property isSelected True if chapter is currently selected
 */
@Parcelize
class ChaptersDataUi(
    val id: Long,
    val chapterName: String,
    val cardsNumber: Number,
    val rowId: Int,
    val columnId: Int,
    val isSelected: Boolean,
) : Parcelable
