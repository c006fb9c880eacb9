/*
 * Wraps one inflated layout whose root is a LinearLayout and gives typed, non-null access to the
 * 52 child views the screen code needs. inflate builds the view tree and hands it to bind. bind
 * looks up each required child by ID in a fixed order and builds the instance only after all 52
 * lookups succeed. The first ID that can't be found ends binding with an exception naming it.
 * After binding, the object is an immutable set of view references that live as long as the views
 * do.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.grabner.circleprogress.CircleProgressView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import de.obviza.freeversion.beta.R;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * The constructor is private, so bind is the only way to get an instance, and that guarantees
 * every field below refers to a view that was actually found.
 */
public final class Sync2LeaderbordActivityBinding implements ViewBinding {
    /**
     * Each public field is final and set once in the constructor, so no reference ever changes or
     * becomes null after binding. The declared types match the casts in bind. Changing a view's
     * class in the layout requires changing the field type as well, or the cast fails when
     * binding.
     */
    public final TextView activatedCards;
    public final TextView activatedCardsSchool;
    public final TextView allUsersCount;
    public final AppBarLayout appBar;
    public final ImageView cardsAll;
    public final TextView cardsLearned;
    public final TextView cardsPracticed;
    public final TextView cardsPracticedSchool;
    public final TextView cardsTestPracticed;
    public final TextView cardsTestPracticedSchool;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final CoordinatorLayout coordinatorLayout;
    public final TextView currentUserPosition;
    public final TextView daysLeft;
    public final ImageView dropDownImage;
    public final ImageView expandButton;
    /**
     * Both expandable sections come from an external layout library, and bind casts to that exact
     * class. The layout must therefore declare these IDs on that widget type or a subclass of it.
     */
    public final ExpandableLayout expandableInfo;
    public final ExpandableLayout expandableSchoolInfo;
    /**
     * A Guideline is a ConstraintLayout positioning helper rather than a visible widget. It is
     * still a required view here, so removing it from the layout makes bind throw even if nothing
     * else reads this field.
     */
    public final Guideline guideline20;
    public final ImageView leftArrow;
    public final ImageView likedStatus;
    public final ImageView limitWarningImage;
    /**
     * Comes from an external circular progress library. Like every other field, it is looked up by
     * ID and cast, so the layout element with this ID must be that class.
     */
    public final CircleProgressView progressCorrectAnswers;
    public final ImageView rightArrow;
    public final TextView schoolAdress;
    public final TextView schoolName;
    public final TextView schoolPoints;
    public final TextView schoolPosition;
    public final TextView selectSchoolButton;
    public final LinearLayout selectSchoolItem;
    public final TextView selectedWeek;
    public final TabLayout tabs;
    public final TextView textView56;
    public final TextView textView58;
    public final TextView textView59;
    public final TextView textView62;
    public final TextView textView66;
    public final TextView textView68;
    public final TextView textView69;
    public final TextView textView72;
    public final TextView textView88;
    public final Toolbar toolbar;
    public final TextView typedLetters;
    public final TextView typedLettersSchool;
    public final ImageView userAvatar;
    public final TextView userCount;
    public final ConstraintLayout userHeader;
    public final LinearLayout userItem;
    public final TextView userName;
    public final TextView userPosition;
    public final TextView userScore;
    public final ViewPager2 viewPager;
    /**
     * The root is a LinearLayout, which bind enforces by casting the view it was given. All the
     * child fields are views somewhere beneath this root.
     */
    private final LinearLayout rootView;

    /**
     * Only stores the arguments and does no checks of its own. Its parameter order must match the
     * argument order of the single call in bind, because many parameters share a type and a swap
     * would still compile.
     */
    private Sync2LeaderbordActivityBinding(LinearLayout rootView, TextView activatedCards, TextView activatedCardsSchool, TextView allUsersCount, AppBarLayout appBar, ImageView cardsAll, TextView cardsLearned, TextView cardsPracticed, TextView cardsPracticedSchool, TextView cardsTestPracticed, TextView cardsTestPracticedSchool, CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout coordinatorLayout, TextView currentUserPosition, TextView daysLeft, ImageView dropDownImage, ImageView expandButton, ExpandableLayout expandableInfo, ExpandableLayout expandableSchoolInfo, Guideline guideline20, ImageView leftArrow, ImageView likedStatus, ImageView limitWarningImage, CircleProgressView progressCorrectAnswers, ImageView rightArrow, TextView schoolAdress, TextView schoolName, TextView schoolPoints, TextView schoolPosition, TextView selectSchoolButton, LinearLayout selectSchoolItem, TextView selectedWeek, TabLayout tabs, TextView textView56, TextView textView58, TextView textView59, TextView textView62, TextView textView66, TextView textView68, TextView textView69, TextView textView72, TextView textView88, Toolbar toolbar, TextView typedLetters, TextView typedLettersSchool, ImageView userAvatar, TextView userCount, ConstraintLayout userHeader, LinearLayout userItem, TextView userName, TextView userPosition, TextView userScore, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.activatedCards = activatedCards;
        this.activatedCardsSchool = activatedCardsSchool;
        this.allUsersCount = allUsersCount;
        this.appBar = appBar;
        this.cardsAll = cardsAll;
        this.cardsLearned = cardsLearned;
        this.cardsPracticed = cardsPracticed;
        this.cardsPracticedSchool = cardsPracticedSchool;
        this.cardsTestPracticed = cardsTestPracticed;
        this.cardsTestPracticedSchool = cardsTestPracticedSchool;
        this.collapsingToolbar = collapsingToolbar;
        this.coordinatorLayout = coordinatorLayout;
        this.currentUserPosition = currentUserPosition;
        this.daysLeft = daysLeft;
        this.dropDownImage = dropDownImage;
        this.expandButton = expandButton;
        this.expandableInfo = expandableInfo;
        this.expandableSchoolInfo = expandableSchoolInfo;
        this.guideline20 = guideline20;
        this.leftArrow = leftArrow;
        this.likedStatus = likedStatus;
        this.limitWarningImage = limitWarningImage;
        this.progressCorrectAnswers = progressCorrectAnswers;
        this.rightArrow = rightArrow;
        this.schoolAdress = schoolAdress;
        this.schoolName = schoolName;
        this.schoolPoints = schoolPoints;
        this.schoolPosition = schoolPosition;
        this.selectSchoolButton = selectSchoolButton;
        this.selectSchoolItem = selectSchoolItem;
        this.selectedWeek = selectedWeek;
        this.tabs = tabs;
        this.textView56 = textView56;
        this.textView58 = textView58;
        this.textView59 = textView59;
        this.textView62 = textView62;
        this.textView66 = textView66;
        this.textView68 = textView68;
        this.textView69 = textView69;
        this.textView72 = textView72;
        this.textView88 = textView88;
        this.toolbar = toolbar;
        this.typedLetters = typedLetters;
        this.typedLettersSchool = typedLettersSchool;
        this.userAvatar = userAvatar;
        this.userCount = userCount;
        this.userHeader = userHeader;
        this.userItem = userItem;
        this.userName = userName;
        this.userPosition = userPosition;
        this.userScore = userScore;
        this.viewPager = viewPager;
    }

    /**
     * Returns the narrower LinearLayout type instead of View through a covariant override of the
     * ViewBinding method, so a caller can use LinearLayout methods without a cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent and false, so the inflated root is not attached anywhere. Under
     * standard LayoutInflater rules, it also gets no layout params computed from a parent. This
     * suits a caller that will set the result as a whole screen's content view.
     */
    public static Sync2LeaderbordActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, because it is dereferenced to add the
     * view. When it is false, a non-null parent is used only to compute the root's layout params
     * during inflation.
     */
    public static Sync2LeaderbordActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. With true, inflate would return the parent rather
        // than the inflated root, and bind would then look for children and cast the wrong view.
        View root = inflater.inflate(R.layout.sync2_leaderbord_activity, parent, false);
        // Adding the view here, after inflation, keeps the layout params the inflater computed
        // from parent. It also keeps the return value pointing at the inflated root.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after the optional attach, so if a required view is missing, the
        // exception is thrown with the view already added to parent.
        return bind(root);
    }

    /**
     * Accepts any view but requires that it be a LinearLayout containing all 52 IDs below with
     * matching classes. A missing ID leads to the NullPointerException at the end of the method. A
     * view of the wrong class fails at its cast with a ClassCastException. The root's own type is
     * checked only at the final construction step.
     */
    public static Sync2LeaderbordActivityBinding bind(View rootView) {
        // i always holds the ID being looked up at that moment. On failure it is left at the first
        // ID that came back null. For example, if the first five views exist but cardsLearned is
        // absent, i ends as R.id.cardsLearned, and that name goes into the exception.
        int i = R.id.activatedCards;
        // findChildViewById returns a plain View or null, and the cast gives it the field's type.
        // A null passes through the cast and is caught by the next if, which is why each cast sits
        // before its null check.
        TextView activatedCards = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (activatedCards != null) {
            i = R.id.activatedCardsSchool;
            TextView activatedCardsSchool = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (activatedCardsSchool != null) {
                i = R.id.allUsersCount;
                TextView allUsersCount = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (allUsersCount != null) {
                    // The layout ID uses an underscore while the field is camel case. A search for
                    // the field name will not find the ID, so both spellings must change together
                    // if either is renamed.
                    i = R.id.app_bar;
                    AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, i);
                    if (appBar != null) {
                        i = R.id.cardsAll;
                        ImageView cardsAll = (ImageView) ViewBindings.findChildViewById(rootView, i);
                        if (cardsAll != null) {
                            i = R.id.cardsLearned;
                            TextView cardsLearned = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (cardsLearned != null) {
                                i = R.id.cardsPracticed;
                                TextView cardsPracticed = (TextView) ViewBindings.findChildViewById(rootView, i);
                                if (cardsPracticed != null) {
                                    i = R.id.cardsPracticedSchool;
                                    TextView cardsPracticedSchool = (TextView) ViewBindings.findChildViewById(rootView, i);
                                    if (cardsPracticedSchool != null) {
                                        i = R.id.cardsTestPracticed;
                                        TextView cardsTestPracticed = (TextView) ViewBindings.findChildViewById(rootView, i);
                                        if (cardsTestPracticed != null) {
                                            i = R.id.cardsTestPracticedSchool;
                                            TextView cardsTestPracticedSchool = (TextView) ViewBindings.findChildViewById(rootView, i);
                                            if (cardsTestPracticedSchool != null) {
                                                // The IDs are checked in the case-sensitive
                                                // alphabetical order of their names. That is why
                                                // collapsing_toolbar comes before coordinatorLayout:
                                                // the third letters are l and o. When several views
                                                // are missing, only the first one in this order is
                                                // reported.
                                                i = R.id.collapsing_toolbar;
                                                CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, i);
                                                if (collapsingToolbar != null) {
                                                    i = R.id.coordinatorLayout;
                                                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, i);
                                                    if (coordinatorLayout != null) {
                                                        i = R.id.currentUserPosition;
                                                        TextView currentUserPosition = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                        if (currentUserPosition != null) {
                                                            i = R.id.daysLeft;
                                                            TextView daysLeft = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                            if (daysLeft != null) {
                                                                i = R.id.dropDownImage;
                                                                ImageView dropDownImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                                if (dropDownImage != null) {
                                                                    i = R.id.expandButton;
                                                                    ImageView expandButton = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                                    if (expandButton != null) {
                                                                        i = R.id.expandableInfo;
                                                                        ExpandableLayout expandableInfo = (ExpandableLayout) ViewBindings.findChildViewById(rootView, i);
                                                                        if (expandableInfo != null) {
                                                                            i = R.id.expandableSchoolInfo;
                                                                            ExpandableLayout expandableSchoolInfo = (ExpandableLayout) ViewBindings.findChildViewById(rootView, i);
                                                                            if (expandableSchoolInfo != null) {
                                                                                // The guideline is required like any visible widget,
                                                                                // so binding depends on it even though it only
                                                                                // places other views.
                                                                                i = R.id.guideline20;
                                                                                Guideline guideline20 = (Guideline) ViewBindings.findChildViewById(rootView, i);
                                                                                if (guideline20 != null) {
                                                                                    i = R.id.leftArrow;
                                                                                    ImageView leftArrow = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                                                    if (leftArrow != null) {
                                                                                        i = R.id.likedStatus;
                                                                                        ImageView likedStatus = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                                                        if (likedStatus != null) {
                                                                                            i = R.id.limitWarningImage;
                                                                                            ImageView limitWarningImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                                                            if (limitWarningImage != null) {
                                                                                                // The ID is underscore style and is bound to the
                                                                                                // camel-case field progressCorrectAnswers. The cast
                                                                                                // requires the external progress view class.
                                                                                                i = R.id.progress_correct_answers;
                                                                                                CircleProgressView progressCorrectAnswers = (CircleProgressView) ViewBindings.findChildViewById(rootView, i);
                                                                                                if (progressCorrectAnswers != null) {
                                                                                                    i = R.id.rightArrow;
                                                                                                    ImageView rightArrow = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                                                                    if (rightArrow != null) {
                                                                                                        i = R.id.schoolAdress;
                                                                                                        TextView schoolAdress = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                        if (schoolAdress != null) {
                                                                                                            i = R.id.schoolName;
                                                                                                            TextView schoolName = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                            if (schoolName != null) {
                                                                                                                i = R.id.schoolPoints;
                                                                                                                TextView schoolPoints = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                if (schoolPoints != null) {
                                                                                                                    i = R.id.schoolPosition;
                                                                                                                    TextView schoolPosition = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                    if (schoolPosition != null) {
                                                                                                                        // The order is by character code, so uppercase sorts
                                                                                                                        // before lowercase. For example, selectSchoolButton
                                                                                                                        // and selectSchoolItem come before selectedWeek
                                                                                                                        // because S sorts before e. The same rule puts
                                                                                                                        // expandButton before expandableInfo.
                                                                                                                        i = R.id.selectSchoolButton;
                                                                                                                        TextView selectSchoolButton = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                        if (selectSchoolButton != null) {
                                                                                                                            i = R.id.selectSchoolItem;
                                                                                                                            LinearLayout selectSchoolItem = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                                            if (selectSchoolItem != null) {
                                                                                                                                i = R.id.selectedWeek;
                                                                                                                                TextView selectedWeek = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                if (selectedWeek != null) {
                                                                                                                                    i = R.id.tabs;
                                                                                                                                    TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                    if (tabs != null) {
                                                                                                                                        // The eight numbered text views are checked in the
                                                                                                                                        // text order of their names, 56 through 88. A layout
                                                                                                                                        // that drops any one of them can't be bound, even if
                                                                                                                                        // no caller reads it.
                                                                                                                                        i = R.id.textView56;
                                                                                                                                        TextView textView56 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                        if (textView56 != null) {
                                                                                                                                            i = R.id.textView58;
                                                                                                                                            TextView textView58 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                            if (textView58 != null) {
                                                                                                                                                i = R.id.textView59;
                                                                                                                                                TextView textView59 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                if (textView59 != null) {
                                                                                                                                                    i = R.id.textView62;
                                                                                                                                                    TextView textView62 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                    if (textView62 != null) {
                                                                                                                                                        i = R.id.textView66;
                                                                                                                                                        TextView textView66 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                        if (textView66 != null) {
                                                                                                                                                            i = R.id.textView68;
                                                                                                                                                            TextView textView68 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                            if (textView68 != null) {
                                                                                                                                                                i = R.id.textView69;
                                                                                                                                                                TextView textView69 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                if (textView69 != null) {
                                                                                                                                                                    i = R.id.textView72;
                                                                                                                                                                    TextView textView72 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                    if (textView72 != null) {
                                                                                                                                                                        i = R.id.textView88;
                                                                                                                                                                        TextView textView88 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                        if (textView88 != null) {
                                                                                                                                                                            // The toolbar is cast to the AppCompat Toolbar
                                                                                                                                                                            // class, so a framework Toolbar declared under this
                                                                                                                                                                            // ID in the layout would fail the cast.
                                                                                                                                                                            i = R.id.toolbar;
                                                                                                                                                                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                            if (toolbar != null) {
                                                                                                                                                                                i = R.id.typedLetters;
                                                                                                                                                                                TextView typedLetters = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                                if (typedLetters != null) {
                                                                                                                                                                                    i = R.id.typedLettersSchool;
                                                                                                                                                                                    TextView typedLettersSchool = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                                    if (typedLettersSchool != null) {
                                                                                                                                                                                        i = R.id.userAvatar;
                                                                                                                                                                                        ImageView userAvatar = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                                        if (userAvatar != null) {
                                                                                                                                                                                            i = R.id.userCount;
                                                                                                                                                                                            TextView userCount = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                                            if (userCount != null) {
                                                                                                                                                                                                // This header is a nested ConstraintLayout inside
                                                                                                                                                                                                // the LinearLayout root. The lookup searches below
                                                                                                                                                                                                // rootView, so the required views can sit at any
                                                                                                                                                                                                // depth.
                                                                                                                                                                                                i = R.id.userHeader;
                                                                                                                                                                                                ConstraintLayout userHeader = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                                                if (userHeader != null) {
                                                                                                                                                                                                    i = R.id.userItem;
                                                                                                                                                                                                    LinearLayout userItem = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                                                    if (userItem != null) {
                                                                                                                                                                                                        i = R.id.userName;
                                                                                                                                                                                                        TextView userName = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                                                        if (userName != null) {
                                                                                                                                                                                                            i = R.id.userPosition;
                                                                                                                                                                                                            TextView userPosition = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                                                            if (userPosition != null) {
                                                                                                                                                                                                                i = R.id.userScore;
                                                                                                                                                                                                                TextView userScore = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                                                                if (userScore != null) {
                                                                                                                                                                                                                    // This is the last of the 52 checks. Only when it
                                                                                                                                                                                                                    // passes does control reach the construction below.
                                                                                                                                                                                                                    // Any earlier null skips straight to the throw after
                                                                                                                                                                                                                    // the nested blocks.
                                                                                                                                                                                                                    i = R.id.viewPager;
                                                                                                                                                                                                                    ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, i);
                                                                                                                                                                                                                    if (viewPager != null) {
                                                                                                                                                                                                                        // Every lookup succeeded, so the last open
                                                                                                                                                                                                                        // requirement is the root's type. The cast to
                                                                                                                                                                                                                        // LinearLayout happens only now, so a wrong root
                                                                                                                                                                                                                        // type with all children present shows up as a
                                                                                                                                                                                                                        // ClassCastException, not as a missing-view error.
                                                                                                                                                                                                                        return new Sync2LeaderbordActivityBinding((LinearLayout) rootView, activatedCards, activatedCardsSchool, allUsersCount, appBar, cardsAll, cardsLearned, cardsPracticed, cardsPracticedSchool, cardsTestPracticed, cardsTestPracticedSchool, collapsingToolbar, coordinatorLayout, currentUserPosition, daysLeft, dropDownImage, expandButton, expandableInfo, expandableSchoolInfo, guideline20, leftArrow, likedStatus, limitWarningImage, progressCorrectAnswers, rightArrow, schoolAdress, schoolName, schoolPoints, schoolPosition, selectSchoolButton, selectSchoolItem, selectedWeek, tabs, textView56, textView58, textView59, textView62, textView66, textView68, textView69, textView72, textView88, toolbar, typedLetters, typedLettersSchool, userAvatar, userCount, userHeader, userItem, userName, userPosition, userScore, viewPager);
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null, with i naming that ID. getResourceName gives
        // the full name in package:type/entry form, so a missing userScore is reported with a name
        // ending in id/userScore.
        String missingId = rootView.getResources().getResourceName(i);
        // The NullPointerException carries only the first missing ID. If several views are absent,
        // fixing one and rebinding reports the next one in the lookup order.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
