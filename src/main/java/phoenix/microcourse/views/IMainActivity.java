/*
 * Declares one callback that hands an implementing view main-page models together with a separate
 * list of integers.
 */
package phoenix.microcourse.views;

import java.util.ArrayList;

import phoenix.microcourse.models.MainActivityModel;

public interface IMainActivity {
	void manageMainPageData(ArrayList<MainActivityModel> mainList, ArrayList<Integer> numberList);
}
