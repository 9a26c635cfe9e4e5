/*
 * Builds a one-column table of credits from a JSON file whose root is iterated as a sequence of
 * entries, each holding a "title" array and a "lines" array of strings. Every title and line
 * becomes its own row, and an empty row follows each entry.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class CreditsList extends Table {

	public CreditsList(FileHandle creditsFile, Skin skin) {
		super(skin);

		JsonReader jsonReader = new JsonReader();
		JsonValue json = jsonReader.parse(creditsFile);

		for (JsonValue credit : json) {

			// titles
			for (JsonValue title : credit.get("title")) {
				Label titleLabel = new Label(title.asString(), skin, "credits-title");
				titleLabel.setFontScale(1.5f);
				this.add(titleLabel).row();
			}

			// lines
			for (JsonValue line : credit.get("lines")) {
				String lineString = line.asString();
				// Lines beginning with "http" become buttons that pass their own text to
				// Gdx.net.openURI when triggered; all other lines are plain labels.
				if (lineString.startsWith("http")) {
					final ExtendedButton button = new ExtendedButton(lineString, skin, "credits-url");
					button.setListener(new ExtendedButton.ButtonListener() {
						@Override
						public void triggered() {
							Gdx.net.openURI(button.getText().toString());
						}
					});
					this.add(button).row();
				} else {
					Label lineLabel = new Label(lineString, skin, "credits-line");
					this.add(lineLabel).row();
				}
			}

			this.add("").row();
		}

	}

}
