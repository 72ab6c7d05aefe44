package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tag.Tag;
import model.HeartRateRecord;

@RunWith(RobolectricTestRunner.class)
public class RecordRepositoryTest {

    static HeartRateRecord record(int profileId, int bpm, long time) {
        HeartRateRecord record = new HeartRateRecord();
        record.setProfileId(profileId);
        record.setHeartRate(bpm);
        record.setTimestamp(time);
        return record;
    }

    @Test
    public void updatesAndDeletesARecord() {
        int first = (int) RecordRepository.insert(record(1, 60, 100));
        RecordRepository.insert(record(1, 70, 200));

        HeartRateRecord edited = RecordRepository.getRecords(1).get(0);
        edited.setSmiley(4);
        edited.setNotes("after run");
        RecordRepository.saveRecord(edited);
        HeartRateRecord read = RecordRepository.getRecords(1).get(0);
        assertEquals(first, read.getId());
        assertEquals(4, read.getSmiley());
        assertEquals("after run", read.getNotes());
        assertEquals(2, RecordRepository.getRecords(1).size());

        RecordRepository.deleteRecord(first);
        List<HeartRateRecord> left = RecordRepository.getRecords(1);
        assertEquals(1, left.size());
        assertEquals(70, left.get(0).getHeartRate());
    }

    @Test
    public void builtInTagsKeepNegativeIdsThroughTheStoredJson() {
        List<Tag> tags = Arrays.asList(new Tag(-2, "ic_food", "After food", 1), new Tag(5, null, "Mine", 0));
        HeartRateRecord record = record(1, 80, 100);
        record.setTagsJson(new Gson().toJson(tags));
        RecordRepository.insert(record);

        List<Tag> read = RecordRepository.getRecords(1).get(0).getTags();
        assertEquals(-2, read.get(0).getId());
        assertEquals("ic_food", read.get(0).getIconName());
        assertEquals("Mine", read.get(1).getName());
        assertTrue(read.get(1).getId() > 0);
    }

    @Test
    public void recordsTakenBeforeAnyUserGoToTheFirstUser() {
        RecordRepository.insert(record(0, 65, 100));
        RecordRepository.insert(record(3, 75, 200));

        RecordRepository.assignExistingRecords(1);

        assertEquals(65, RecordRepository.getRecords(1).get(0).getHeartRate());
        assertEquals(0, RecordRepository.getRecords(0).size());
        assertEquals(1, RecordRepository.getRecords(3).size());
    }
}
