/*
 * Declares the reactive contract for reading all subjects and the units of one subject that cards
 * can be assigned to.
 */
package de.obviza.sync2.db.content.rx.data_sources;

import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.db.content.entity.UnitEntity;

import io.reactivex.Observable;

import java.util.List;

public interface SubjectDataSources extends BaseDataSources {
	Observable<List<SubjectDTO>> getSubjectsDTO();

	Observable<List<UnitEntity>> getUnitsForCardAssignment(String subjectId);
}
