// Cloud code of the local Parse server (stubs/parse-server): the functions and triggers that the
// app calls on its backend.

// The lower-cased words of a dream's title and body.
const wordsOf = (dream) => `${dream.get('title') || ''} ${dream.get('body') || ''}`.toLowerCase().split(/[^\p{L}\p{N}']+/u);

// Common function words, which tell nothing of what a dream is about.
const functionWords = new Set(['the', 'and', 'but', 'for', 'nor', 'not', 'with', 'was', 'were', 'are',
  'been', 'had', 'has', 'have', 'did', 'this', 'that', 'these', 'those', 'then', 'than', 'there',
  'their', 'they', 'them', 'she', 'her', 'him', 'his', 'its', 'our', 'you', 'your', 'who', 'what',
  'when', 'where', 'which', 'while', 'from', 'into', 'onto', 'out', 'over', 'about', 'all', 'some',
  'could', 'would', 'should', 'can', 'will', 'just', 'very', 'too', 'also', 'again']);

// Similar-dream queries match a dream's keywords, which the app reads but never writes: they are
// the distinct lower-cased content words of its title and body (three letters or more, function
// words left out) and its tags.
Parse.Cloud.beforeSave('Dream', (request) => {
  const dream = request.object;
  const words = wordsOf(dream).filter((word) => word.length >= 3 && !functionWords.has(word));
  const tags = (dream.get('tags') || []).map((tag) => String(tag).toLowerCase());
  dream.set('keywords', [...new Set([...words, ...tags])]);
  // A new dream has no likes or comments yet: counts of 0, which the wall's sort by likes needs
  // (PostgreSQL puts a missing count ahead of every number).
  if (!request.original) {
    dream.set('likeCount', dream.get('likeCount') || 0);
    dream.set('commentCount', dream.get('commentCount') || 0);
  }
});

// A reader reports a dream (flagDream) or a comment (flagComment): the flag is counted on the
// object, with who flagged it. The app's callback takes a Float, which no JSON number decodes to,
// so the functions answer nothing.
async function flag(className, request) {
  const object = await new Parse.Query(className).get(request.params.objectID, { useMasterKey: true });
  object.increment('flagCount');
  if (request.user) {
    object.addUnique('flaggedBy', request.user.id);
  }
  await object.save(null, { useMasterKey: true });
}
Parse.Cloud.define('flagDream', (request) => flag('Dream', request));
Parse.Cloud.define('flagComment', (request) => flag('Activity', request));

// Likes and comments are Activity rows; the dream cards read likeCount and commentCount, so a
// row added or deleted moves its dream's count.
const counters = { like: 'likeCount', comment: 'commentCount' };
async function count(activity, by) {
  const field = counters[activity.get('type')];
  if (field && activity.get('dream')) {
    // A dream object of its own: changes to the row's own dream would go back with the row.
    const dream = Parse.Object.extend('Dream').createWithoutData(activity.get('dream').id);
    dream.increment(field, by);
    await dream.save(null, { useMasterKey: true });
  }
}
Parse.Cloud.afterSave('Activity', (request) => (request.original ? undefined : count(request.object, 1)));
Parse.Cloud.afterDelete('Activity', (request) => count(request.object, -1));

// Dream interpretation is an outside service that cannot be had here; interpretDream is its plain
// stand-in. It writes the dream's DreamInterpretation (for its owner only) from the dream's own
// text: the words it dwells on, the symbols among them that the small table below knows, its mood
// and whether it was lucid. A dream already interpreted keeps its interpretation.
const symbols = {
  water: 'water often stands for feelings', falling: 'falling often means a loss of control',
  flying: 'flying often means freedom', teeth: 'teeth often tell of worry about how others see you',
  house: 'a house often stands for yourself', chased: 'being chased often means avoiding something',
  death: 'death often marks an ending or a change', baby: 'a baby often stands for a new beginning',
};
Parse.Cloud.define('interpretDream', async (request) => {
  const user = request.user;
  const dream = await new Parse.Query('Dream').get(request.params.dreamId, { useMasterKey: true });
  if (!user || !dream.get('owner') || dream.get('owner').id !== user.id) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only the dream\'s owner can have it interpreted');
  }
  const found = await new Parse.Query('DreamInterpretation').equalTo('dream', dream).first({ useMasterKey: true });
  // Sent as an encoded object, which the app decodes into its DreamInterpretation.
  const encoded = (object) => ({
    __type: 'Object', className: 'DreamInterpretation', objectId: object.id, text: object.get('text'),
    dream: object.get('dream').toPointer(), owner: object.get('owner').toPointer(),
    createdAt: object.createdAt.toISOString(), updatedAt: object.updatedAt.toISOString(),
  });
  if (found) {
    return encoded(found);
  }
  const words = wordsOf(dream);
  const counts = new Map();
  words.filter((word) => word.length >= 5 && !functionWords.has(word)).forEach((word) => counts.set(word, (counts.get(word) || 0) + 1));
  const themes = [...counts.entries()].sort((a, b) => b[1] - a[1]).slice(0, 3).map(([word]) => word);
  const lines = [themes.length ? `Your dream dwells on ${themes.join(', ')}.` : 'Your dream is short on details.'];
  words.filter((word, i) => symbols[word] && words.indexOf(word) === i).forEach((word) => lines.push(`In dreams, ${symbols[word]}.`));
  if (dream.get('mood')) {
    lines.push(`You felt ${dream.get('mood').toLowerCase()}: that feeling is the key to what it means to you.`);
  }
  if (dream.get('wasLucidDream') === 1) {
    lines.push('You knew you were dreaming, so you can steer this dream next time.');
  }
  const interpretation = new Parse.Object('DreamInterpretation');
  interpretation.set({ dream, owner: user, text: lines.join(' ') });
  interpretation.setACL(new Parse.ACL(user));
  return encoded(await interpretation.save(null, { useMasterKey: true }));
});
